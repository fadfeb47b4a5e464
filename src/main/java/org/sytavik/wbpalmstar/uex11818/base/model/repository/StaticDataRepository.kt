/*
 * Passes a caller-supplied string t unchanged to two OddsApi lookups. One returns odds and quota
 * data, and the other returns a map of ThirdDict lists keyed by string.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.OddsApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

class StaticDataRepository(private val staticDataService: OddsApi) {

    suspend fun oddsQuota(t: String): OddsAndQuotaData {
        return staticDataService.getOddsAndQuota(t)
    }

    suspend fun thirdDictData(t: String): Map<String, List<ZenvoDexOutput.ThirdDict>> {
        return staticDataService.getThirdDict(t)
    }
}
