package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * 赔率和第三方字典
 */
interface OddsApi {
    //赔率和额度
    @GET("/home/data/oddsQuota.{oddsVersion}")
    suspend fun getOddsAndQuota(
        @Path("oddsVersion") oddsVersion: String
    ): OddsAndQuotaData

    //第三方字典语
    @GET("/home/data/thirdDictData.{thirdDictVersion}")
    suspend fun getThirdDict(
        @Path("thirdDictVersion") thirdDictVersion: String
    ): Map<String, List<ZenvoDexOutput.ThirdDict>>
}
