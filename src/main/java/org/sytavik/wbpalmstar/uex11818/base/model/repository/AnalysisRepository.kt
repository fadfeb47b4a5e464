/*
 * Passes a GetAnalysisRequest straight to AnalysisService.fetchAnalysisResult and returns its
 * result, holding nothing else.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.AnalysisService
import org.sytavik.wbpalmstar.uex11818.base.network.request.GetAnalysisRequest

class AnalysisRepository(private val analysisService: AnalysisService) {

    suspend fun getAnalysisResult(request: GetAnalysisRequest) = analysisService.fetchAnalysisResult(request)
}
