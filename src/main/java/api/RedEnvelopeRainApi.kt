package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedEnpRainInfoOutput
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 红包雨
 */
interface RedEnvelopeRainApi {
    //获取红包雨列表
    @GET("/api/front/redenp/rain/info")
    suspend fun getRedEnvelopeRainInfo(): RedEnpRainInfoOutput

    //用户操作
    //抢红包
    @GET("/api/front/redenp/rain/snatch")
    suspend fun snatchRedEnvelope(
        @Query("redEnpId") ernepId: String,
        @Query("loginSrc") loginSrc: Int,
    ): GrabRedEnpOutput

}
