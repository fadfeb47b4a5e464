package api

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinResponseData
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * free spin 第三方rgs的免费旋转
 */
@JvmSuppressWildcards
interface GarreLinApi {

    /**
     * 获取用户所有的游戏种类,以及FS次数
     */
    @POST("/api/front/garreLin/getGarreLinList")
    suspend fun getGarreLinList(@Body param: Map<String, Any>): GarreLinResponseData


    /**
     * 免费旋转的使用接口
     */
    @POST("/api/front/garreLin/useGarreLin")
    suspend fun useGarreLin(@Body param: Map<String, String?>): BaseResponseData
}
