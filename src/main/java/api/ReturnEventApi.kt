package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DalvoVexInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetReturnEventOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 返水赛事
 */
interface ReturnEventApi {
    // 返水赛事查询
    @GET("/api/front/returnEvent/getDalvoVexInfo")
    suspend fun getReturnEventDalvoVexInfo(): Response<DalvoVexInfoOutput>

    // 领取返水奖励赛事
    @POST("/api/front/returnEvent/applyAward")
    suspend fun applyReturnAward(@Body param: Map<String, String>): Response<BaseResponseData>

    //返水赛事查询
    @GET("/api/front/returnEvent/getReturnEvent")
    suspend fun getReturnEvent(): Response<GetReturnEventOutput>

    // 一键领取所有赛事奖励
    @POST("/api/front/returnEvent/applyAllAward")
    suspend fun applyAllReturnAwards(@Body param: Map<String, String>): Response<BaseResponseData>

}
