package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinResponseData
import u00.a_2
import u00.o_2

/**
 * free spin 第三方rgs的免费旋转
 */
@JvmSuppressWildcards
interface GarreLinApi {

    /**
     * 获取用户所有的游戏种类,以及FS次数
     */
    @o_2("/api/front/garreLin/getGarreLinList")
    suspend fun getGarreLinList(@a_2 param: Map<String, Any>): GarreLinResponseData


    /**
     * 免费旋转的使用接口
     */
    @o_2("/api/front/garreLin/useGarreLin")
    suspend fun useGarreLin(@a_2 param: Map<String, String?>): BaseResponseData
}
