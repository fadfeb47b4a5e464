package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedEnpRainInfoOutput
import u00.f_2
import u00.t_2

/**
 * 红包雨
 */
interface RedEnvelopeRainApi {
    //获取红包雨列表
    @f_2("/api/front/redenp/rain/info")
    suspend fun getRedEnvelopeRainInfo(): RedEnpRainInfoOutput

    //用户操作
    //抢红包
    @f_2("/api/front/redenp/rain/snatch")
    suspend fun snatchRedEnvelope(
        @t_2("redEnpId") ernepId: String,
        @t_2("loginSrc") loginSrc: Int,
    ): GrabRedEnpOutput

}
