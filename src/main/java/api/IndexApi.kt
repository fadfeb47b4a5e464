/*
 * Loads home-page data: recent gaming and reward records, the full index payload, whether the
 * current IP's country is allowed, third-party login channel settings and real category info.
 * Every call returns its parsed body rather than a Response wrapper, so any non-2xx reply surfaces
 * as an exception from the suspend call, which callers must catch.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.GetThirdLoginChannelConfigInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdLoginChannelConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.IndexRewardRecordData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexGamingRecordData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RealCateInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentIpAvailabilityData
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface IndexApi {
    @GET("/api/front/index/gamingRecord")
    suspend fun getGamingRecord(): IndexGamingRecordData

    @GET("/api/front/index/rewardRecord")
    suspend fun getRewardRecord(): IndexRewardRecordData

    @GET("/api/front/index/all/1/v2")
    suspend fun getIndexAll(): IndexAllOutput

    /**
     * Has the same path and IndexAllOutput shape as getIndexAll plus a trailing /user segment, so
     * both results can be handled by the same code.
     */
    @GET("/api/front/index/all/1/v2/user")
    suspend fun getUserIndexAll(): IndexAllOutput

    @GET("/api/front/index/getIsAvailableCountryIp")
    suspend fun isCountryIpAvailable(): CurrentIpAvailabilityData

    /**
     * The only POST here. The channel query is sent as a serialized body object rather than as
     * query parameters.
     */
    @POST("/api/front/index/getThirdLoginChannelConfig")
    suspend fun getThirdLoginChannelConfig(
        @Body input: GetThirdLoginChannelConfigInput
    ): GetThirdLoginChannelConfigOutput

    @GET("/api/front/index/realCateInfo")
    suspend fun getRealCateInfo(): RealCateInfoOutput
}
