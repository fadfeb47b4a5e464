package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DalvoVexInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetReturnEventOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import s00.w_2
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 返水赛事
 */
interface ReturnEventApi {
    // 返水赛事查询
    @GET("/api/front/returnEvent/getDalvoVexInfo")
    suspend fun getReturnEventDalvoVexInfo(): w_2<DalvoVexInfoOutput>

    // 领取返水奖励赛事
    @POST("/api/front/returnEvent/applyAward")
    suspend fun applyReturnAward(@Body param: Map<String, String>): w_2<BaseResponseData>

    //返水赛事查询
    @GET("/api/front/returnEvent/getReturnEvent")
    suspend fun getReturnEvent(): w_2<GetReturnEventOutput>

    // 一键领取所有赛事奖励
    @POST("/api/front/returnEvent/applyAllAward")
    suspend fun applyAllReturnAwards(@Body param: Map<String, String>): w_2<BaseResponseData>

}
