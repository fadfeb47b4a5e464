/*
 * Keeps the latest analysis result in LiveData for observers and fetches a new one from the
 * analysis API based on the current game state in GameConfigManager. getAnalysisResult builds a
 * request from the last game's id and the current game data, then returns the raw Retrofit
 * response. A caller hands the parsed result to setAnalysisResultOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.repository

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import app.api.AnalysisApi
import network.LazyValue
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.network.request.GetAnalysisRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import retrofit2.Response
import app.util.text.ResultWrapper

object AnalysisResultRepository {

    private val mAnalysisResultOutput = MutableLiveData<ResultWrapper<AnalysisResultOutput?>>()
    val analysisResultOutput: LiveData<ResultWrapper<AnalysisResultOutput?>> get() = mAnalysisResultOutput

    /**
     * Cached mix analysis and output on GardeLixManager are cleared before the request, so they
     * stay empty even if this call fails.
     */
    suspend fun getAnalysisResult(): Response<AnalysisResultOutput> {
        with(GardeLixManager) {
            mixAnalysisResult.clear()
            analysisResultOutput = null
        }

        val now = GameConfigManager
        // Null when lastGameCode matches no game data; the request is then sent with a null game
        // id.
        val lastGame = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        // nowGameData is a pair: its second part supplies the sub-play code and may be null, and
        // its first part is passed as the request's third argument.
        val subPlay = now.nowGameData.second

        val infoRequest = GetAnalysisRequest(
            lastGame?.gameId,
            subPlay?.subPlayNameCode,
            now.nowGameData.first
        )

        // The response is returned unchecked, so the caller must check success and the body
        // itself.
        return LazyValue.createService(AnalysisApi::class.java).getAnalysisResult(infoRequest)
    }

    fun setAnalysisResultOutput(data: AnalysisResultOutput?) {
        // postValue works from any thread, but if several values are posted before the main thread
        // runs, observers see only the last.
        mAnalysisResultOutput.postValue(ResultWrapper(data))
    }
}
