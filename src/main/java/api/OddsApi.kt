package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import u00.f_2
import u00.s_2

/**
 * 赔率和第三方字典
 */
interface OddsApi {
    //赔率和额度
    @f_2("/home/data/oddsQuota.{oddsVersion}")
    suspend fun getOddsAndQuota(
        @s_2("oddsVersion") oddsVersion: String
    ): OddsAndQuotaData

    //第三方字典语
    @f_2("/home/data/thirdDictData.{thirdDictVersion}")
    suspend fun getThirdDict(
        @s_2("thirdDictVersion") thirdDictVersion: String
    ): Map<String, List<ZenvoDexOutput.ThirdDict>>
}
