package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DalvoVexInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetReturnEventOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import s00.w_2
import u00.a_2
import u00.f_2
import u00.o_2

/**
 * 返水赛事
 */
interface ReturnEventApi {
    // 返水赛事查询
    @f_2("/api/front/returnEvent/getDalvoVexInfo")
    suspend fun getReturnEventDalvoVexInfo(): w_2<DalvoVexInfoOutput>

    // 领取返水奖励赛事
    @o_2("/api/front/returnEvent/applyAward")
    suspend fun applyReturnAward(@a_2 param: Map<String, String>): w_2<BaseResponseData>

    //返水赛事查询
    @f_2("/api/front/returnEvent/getReturnEvent")
    suspend fun getReturnEvent(): w_2<GetReturnEventOutput>

    // 一键领取所有赛事奖励
    @o_2("/api/front/returnEvent/applyAllAward")
    suspend fun applyAllReturnAwards(@a_2 param: Map<String, String>): w_2<BaseResponseData>

}
