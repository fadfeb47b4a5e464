/*
 * Queries red-envelope rain sessions and sends grab requests to RedEnvelopeRainApi, with no
 * caching or state.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RedEnvelopeRainApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedEnpRainInfoOutput

class RedEnvelopeRepository(private val redEnvelopeService: RedEnvelopeRainApi) {

    /**
     * 查看红包雨场次
     */
    suspend fun getRedEnpRainInfo(): RedEnpRainInfoOutput {
        return redEnvelopeService.getRedEnvelopeRainInfo()
    }

    /**
     * 抢红包请求
     */
    suspend fun grabRedEnp(paramJson: String): GrabRedEnpOutput {
        // paramJson must already be valid JSON; it is passed through unchanged together with the
        // fixed integer 2.
        return redEnvelopeService.snatchRedEnvelope(paramJson, 2)
    }

}
