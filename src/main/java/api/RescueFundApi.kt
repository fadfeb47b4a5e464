package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorApplyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitInfo
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DranoDorUserProfitV2
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RescueFundV2Output
import u00.a_2
import u00.f_2
import u00.o_2
import u00.t_2

/**
 * 救援金
 */
interface RescueFundApi {

    /**
     * Old info endpoint, outside /v2/; returns RescueFundOutput, not the V2 type.
     */
    @f_2("/api/front/activity/getRescueFundInfo")
    suspend fun getRescueFundInfo(
        @t_2("activityId") activityId: String
    ): RescueFundOutput


    /**
     * 新版接口
     */
    @f_2("/api/front/activity/v2/rescueFund/info")
    suspend fun getRescueFundInfoV2(
        @t_2("activityId") activityId: String
    ): RescueFundV2Output

    /**
     * loginSrc is a String here, but an Int in RedEnvelopeRainApi.
     */
    @o_2("/api/front/activity/v2/rescueFund/apply")
    suspend fun applyRescueFund(
        @t_2("activityId") activityId: String,
        @t_2("loginSrc") loginSrc: String
    ): DranoDorApplyOutput

    /**
     * Passes activityId via t_2 instead of a body like the old call below.
     */
    @o_2("/api/front/activity/v2/rescueFund/getUserProfitInfo")
    suspend fun getRescueFundUserProfitV2(
        @t_2("activityId") activityId: String
    ): DranoDorUserProfitV2


    /**
     * 老版接口
     */
    @o_2("api/front/activity/rescueFund/apply")
    suspend fun applyRescueFundByForm(
        @a_2 body: Map<String, String>
    ): DranoDorApplyOutput


    /**
     * This path has no leading '/' and no rescueFund segment, and its result type differs from the
     * V2 call.
     */
    @o_2("api/front/activity/getUserProfitInfo")
    suspend fun getRescueFundUserProfit(@a_2 body: Map<String, String>): DranoDorUserProfitInfo
}
