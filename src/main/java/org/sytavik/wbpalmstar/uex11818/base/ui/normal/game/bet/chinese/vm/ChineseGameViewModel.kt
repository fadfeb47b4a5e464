/*
 * Fetches the current draw time, the last lottery result and an analysis result for one game over
 * the network and hands each outcome to LiveData, shared managers or the EventBus. The game id is
 * resolved lazily from GameConfigManager's last game code and is used by both the draw-time and
 * last-lottery requests. A successful last-lottery response triggers the analysis request, which
 * stores its output in GardeLixManager and the analysis repository. mixAnalysisResult later reads
 * that repository value to rebuild the shared mixed list. The bet result entity and its lock flag
 * live in the repository; this class only passes them through.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.vm

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import app.core.NavRoutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network.NetworkClientHolder
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GameSolmeViaResultEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.repository.AnalysisResultRepository
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameTimeRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.analysis.AnalysisResultOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.chinese.repository.ChineseGameRepository
import app.util.text.ResultWrapper
import app.coroutine.CoroutineContextProvider
import app.coroutine.JsonUtils
import viewmodel.BaseViewModel

class ChineseGameViewModel(
    private val chineseGameRepository: ChineseGameRepository,
    private val analysisResultRepository: AnalysisResultRepository,
) : BaseViewModel() {


    /**
     * Resolved once, on first access, from whatever lastGameCode holds at that moment; later
     * changes to lastGameCode do not affect this instance. It is null when no game matches the
     * code.
     */
    private val mGameData: NavGameInfoOutput.Game? by lazy {
        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
    }
    /**
     * Null when mGameData is null; Kotlin's toString on a null Long yields the text "null", which
     * is what the requests below would then send.
     */
    private val mGameId: Long? by lazy {
        mGameData?.gameId
    }

    /**
     * Successes and failures go to separate LiveData, so a screen observes both getters to learn
     * the outcome.
     */
    private val mGameTimeOutput: MutableLiveData<ResultWrapper<GameTimeOutput>> = MutableLiveData()
    private val mGameTimeOutputError: MutableLiveData<ResultWrapper<ErrorOutput>> = MutableLiveData()

    /**
     * A SharedFlow with default settings has no replay, so a collector only receives values
     * emitted after it starts collecting.
     */
    private val mOddsAndQuotaDataRepoResult: MutableSharedFlow<Any?> = MutableSharedFlow()
    val oddsAndQuotaDataRepoResult = mOddsAndQuotaDataRepoResult.asSharedFlow()


    private val mLastLotteryOutput: MutableLiveData<ResultWrapper<LastLotteryOutput>> = MutableLiveData()
    private val mLastLotteryOutputError: MutableLiveData<ResultWrapper<ErrorOutput>> = MutableLiveData()

    companion object {
        private const val TAG = "ChineseGameViewModel"
    }

    /**
     * This is reached both for responses whose success flag is false and for failed calls. The
     * non-success path builds ErrorOutput from the message alone, so only failures whose output
     * carries code 401 post ErrorMsgEvent.
     */
    private fun onGameTimeError(output: ErrorOutput) {
        Log.e(TAG, "獲取 當期遊戲開獎時間訊息 失敗！！！")
        mGameTimeOutputError.value = ResultWrapper(output)
        // The EventBus post is wrapped so that an exception thrown while posting is printed rather
        // than escaping the success or failure callback.
        try {

            output.code?.also {
                if (it == 401) {
                    EventBus.getDefault().post(ErrorMsgEvent().apply {
                        error = output
                    })
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onAnalysisResultError(output: ErrorOutput) {
        Log.e(TAG, "getAnalysisResult error = ${output.msg}")
    }

    /**
     * Runs the request in viewModelScope on the main dispatcher, combined with the provider's
     * context. A response whose success flag is false is only logged and leaves any stored result
     * unchanged.
     */
    fun getAnalysisResult() {
        viewModelScope.launch(Dispatchers.Main + CoroutineContextProvider.get()) {

            doNetwork(
                networkCall = {
                    analysisResultRepository.getAnalysisResult()
                },
                onSuccessOnIO = {
                    it as AnalysisResultOutput
                },
                onSuccess = {
                    it as AnalysisResultOutput
                    if (it.isSuccess) {
                        // Written to both places: GardeLixManager for shared access, and the
                        // repository, whose LiveData getAnalysisResultOutput returns and
                        // mixAnalysisResult reads.
                        GardeLixManager.analysisResultOutput = it
                        analysisResultRepository.setAnalysisResultOutput(it)
                    } else {
                        onAnalysisResultError(ErrorOutput(it.message, it.code))
                    }
                },
            )
        }
    }

    fun getAnalysisResultOutput(): LiveData<ResultWrapper<out BaseResponseData>?> {
        // This is an unchecked cast of the repository's LiveData to a wider element type, with no
        // conversion.
        return analysisResultRepository.analysisResultOutput as LiveData<ResultWrapper<out BaseResponseData>?>
    }

    fun getBetResultResult(): LiveData<GameSolmeViaResultEntity?> {
        // Each call builds a new mapped LiveData that emits the data inside each wrapper, so
        // observers should keep the instance they subscribed to.
        return Transformations.map(chineseGameRepository.betResultResult) { it.data }
    }

    fun getGameTime() {
        viewModelScope.launch(Dispatchers.Main + CoroutineContextProvider.get()) {
            doNetwork(
                networkCall = {
                    NetworkClientHolder.instance
                        .gameTimeApi()
                        .getGameTime(mGameId.toString())
                },
                onSuccessOnIO = {
                    (it as GameTimeOutput)
                },
                onSuccess = { it ->
                    if (it.isSuccess) {
                        Log.i(TAG, "獲取 當期遊戲開獎時間訊息 成功！！！")
                        // This is set before the LiveData and the event, so observers and
                        // subscribers reading GardeLixManager.turnNumber already see the new turn.
                        // A null t stores null.
                        GardeLixManager.turnNumber = it.t?.turnNum
                        mGameTimeOutput.value = ResultWrapper(it)
                        // Other components receive the same output through the default EventBus as
                        // well as through getGameTimeOutput.
                        EventBus.getDefault().post(GameTimeRefreshEvent(it))
                    } else {
                        onGameTimeError(ErrorOutput(it.message))
                    }
                },
                onFailed = { output ->
                    onGameTimeError(output)
                })
        }
    }

    fun getGameTimeOutput(): LiveData<ResultWrapper<GameTimeOutput>> {
        return mGameTimeOutput
    }

    fun getGameTimeOutputError(): LiveData<ResultWrapper<ErrorOutput>> {
        return mGameTimeOutputError
    }

    fun getLastLottery() {
        viewModelScope.launch(Dispatchers.Main + CoroutineContextProvider.get()) {
            doNetwork(
                networkCall = {
                    NetworkClientHolder.instance
                        .lastLotteryApi()
                        .getLastLottery(mGameId.toString())
                },
                onSuccessOnIO = {
                    it as LastLotteryOutput
                    it
                },
                onSuccess = {
                    try {
                        // The JSON dump sits inside the try, so an exception while serializing
                        // skips the success handling and is reported through the error LiveData
                        // with the exception's message.
                        Log.d(
                            TAG,
                            "getLastLottery lastLotteryOutput: ${
                                JsonUtils.toJson(
                                    it, NavRoutes.moshi, LastLotteryOutput::class.java
                                ) ?: ""
                            } "
                        )
                        if (it.isSuccess) {
                            mLastLotteryOutput.value = ResultWrapper(it)
                            // The analysis request is chained here, so it only runs after a
                            // last-lottery response whose success flag is true.
                            getAnalysisResult()
                        } else {
                            mLastLotteryOutputError.value = ResultWrapper(
                                ErrorOutput(
                                    it.message, it.code
                                )
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mLastLotteryOutputError.value = ResultWrapper(
                            ErrorOutput(
                                e.message
                            )
                        )
                    }
                },
                onFailed = {
                    mLastLotteryOutputError.value = ResultWrapper(
                        it
                    )
                },
            )
        }
    }

    fun getLastLotteryOutput(): LiveData<ResultWrapper<LastLotteryOutput>> {
        return mLastLotteryOutput
    }

    fun getLastLotteryOutputError(): LiveData<ResultWrapper<ErrorOutput>> {
        return mLastLotteryOutputError
    }

    /**
     * This flag is held by the repository, so it is shared with anything else that uses the same
     * repository instance.
     */
    fun isBetResultEntityLock(): Boolean {
        return chineseGameRepository.isBetResultEntityLock
    }

    /**
     * Rebuilds the shared list from scratch. It clears the list, then appends unit, dozen, hundred
     * and thousand in that order, skipping any that are null or empty. For example, with unit
     * empty and the other three filled, the list holds dozen, hundred, thousand. If no analysis
     * output has been stored yet, the list stays empty.
     */
    fun mixAnalysisResult() {
        GardeLixManager.apply {
            // The list is cleared before reading, so a missing analysis result leaves it empty
            // rather than holding entries from a previous call.
            mixAnalysisResult.clear()
            analysisResultRepository.analysisResultOutput.value?.data?.let {
                (it as AnalysisResultOutput?)?.also { output ->
                    output.t?.unit?.also {
                        if (it.isNotEmpty()) mixAnalysisResult.add(
                            output.t?.unit!!
                        )
                    }
                    output.t?.dozen?.also {
                        if (it.isNotEmpty()) mixAnalysisResult.add(
                            output.t?.dozen!!
                        )
                    }
                    output.t?.hundred?.also {
                        if (it.isNotEmpty()) mixAnalysisResult.add(
                            output.t?.hundred!!
                        )
                    }
                    output.t?.thousand?.also {
                        if (it.isNotEmpty()) mixAnalysisResult.add(
                            output.t?.thousand!!
                        )
                    }
                }
            }

        }
    }

    /**
     * This only stores the entity in the repository; the lock flag is not checked here.
     */
    fun setBetResultEntity(betResultEntity: GameSolmeViaResultEntity) {
        chineseGameRepository.setBetResultEntity(betResultEntity = betResultEntity)
    }

    fun setBetResultEntityLock(isLock: Boolean) {
        chineseGameRepository.isBetResultEntityLock = isLock
    }

}
