/*
 * Fetches odds and quota data, the static API version and per-game-turn odds from
 * OddsQuotaService. Each method makes one call and keeps nothing between calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.OddsQuotaService
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.TargetGameTurnOddsQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.SinglePlayOddsResponse
import retrofit2.Response

class OddsQuotaRepository(private val oddsQuotaService: OddsQuotaService) {
    
    suspend fun getOddsAndQuota(): OddsAndQuotaOutput {
        return oddsQuotaService.fetchOddsAndQuota()
    }
    
    suspend fun getSingleOddsAndQuota(): SinglePlayOddsResponse {
        return oddsQuotaService.fetchSingleOddsAndQuota()
    }
    
    suspend fun getStaticApiVersion(): StaticApiDataOutput {
        return oddsQuotaService.fetchStaticApiVersion()
    }
    
    /**
     * Only this method returns a retrofit Response, so callers must check the HTTP status
     * themselves. gameId may be null and is passed to the service unchanged.
     */
    suspend fun getTargetGameTurnOddsAndQuota(gameId: Long?, turnId: String): Response<TargetGameTurnOddsQuotaOutput> {
        return oddsQuotaService.fetchTargetGameTurnOddsAndQuota(gameId, turnId)
    }
}
