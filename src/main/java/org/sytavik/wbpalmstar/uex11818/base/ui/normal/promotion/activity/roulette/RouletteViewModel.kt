package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import androidx.lifecycle.viewModelScope
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteLuckyDrawOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteWinningListOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RouletteRepository

/**
 * The roulette dialog's state: the wheel's prizes, the draws left with the money the last draw
 * added, the prize a draw stopped on, the latest winners and the money gathered so far. Failed
 * requests emit nothing.
 */
class RouletteViewModel(
    private val repository: RouletteRepository,
) : ApiResultCollector() {

    private val prizeTrigger = MutableSharedFlow<RepoApiResult<RoulettePrizeOutput>>()
    private val rouletteTrigger = MutableSharedFlow<RepoApiResult<RouletteOutput>>()
    private val luckyDrawTrigger = MutableSharedFlow<RepoApiResult<RouletteLuckyDrawOutput>>()
    private val winningListTrigger = MutableSharedFlow<RepoApiResult<RouletteWinningListOutput>>()

    private val refreshSource = MutableSharedFlow<List<RoulettePrizeOutput.Data>>()
    /** The wheel's prizes. */
    val refreshFlow = refreshSource.asSharedFlow()

    private val rouletteSource = MutableSharedFlow<Pair<Long, Double?>>()
    /** The draws left, and the money the draw just finished added (null without a draw). */
    val rouletteFlow = rouletteSource.asSharedFlow()

    private val luckyDrawSource = MutableSharedFlow<Long>()
    /** The id of the prize a draw stopped on. */
    val luckyDrawFlow = luckyDrawSource.asSharedFlow()

    private val prizeListSource = MutableSharedFlow<List<RouletteWinningListOutput.Data>>()
    /** The latest winners. */
    val prizeListFlow = prizeListSource.asSharedFlow()

    private val bonusSource = MutableSharedFlow<Double>()
    /** The money the user has gathered in this roulette period. */
    val bonusFlow = bonusSource.asSharedFlow()

    /** The reward animation's start and end values (the pool before and after the last draw). */
    var rotationAngle = 0f
    var rotationSpeed = 0f

    /** The money of the draw whose wheel is still turning; handed on with the next roulette fetch. */
    private var pendingBonus: Double? = null

    init {
        prizeTrigger.onEach {
            val data = (it as? RepoApiResult.Success)?.data
            if (data?.isSuccess == true) refreshSource.emit(data.rows)
        }.launchIn(viewModelScope)

        rouletteTrigger.onEach {
            val data = (it as? RepoApiResult.Success)?.data
            val output = data?.t
            if (data?.isSuccess == true && output != null) {
                PromotionManager.drawTimes = output.playTimes
                PromotionManager.rouletteData = output
                rouletteSource.emit(Pair(output.playTimes ?: 0L, pendingBonus))
                pendingBonus = null
                output.rewardMoney?.let { money -> bonusSource.emit(money) }
            }
        }.launchIn(viewModelScope)

        luckyDrawTrigger.onEach {
            val data = (it as? RepoApiResult.Success)?.data
            val prizeId = data?.t?.prizeId
            if (data?.isSuccess == true && prizeId != null) {
                pendingBonus = data.t?.rewardMoney
                luckyDrawSource.emit(prizeId)
            }
        }.launchIn(viewModelScope)

        winningListTrigger.onEach {
            val data = (it as? RepoApiResult.Success)?.data
            if (data?.isSuccess == true) {
                PromotionManager.rouletteWinningList = data.rows
                prizeListSource.emit(data.rows)
            }
        }.launchIn(viewModelScope)
    }

    fun fetchRoulettePrize() {
        collectApiResult(prizeTrigger) { repository.getRoulettePrize() }
    }

    fun fetchRoulette() {
        collectApiResult(rouletteTrigger) {
            if (LoginManager.isLogin) repository.getRoulette() else repository.getRouletteGuest()
        }
    }

    fun drawLottery() {
        collectApiResult(luckyDrawTrigger) { repository.postRouletteLuckyDraw() }
    }

    /** The latest winners; only for a logged-in user. */
    fun fetchWinningList() {
        if (!LoginManager.isLogin) return
        collectApiResult(winningListTrigger) { repository.getRouletteWinningList() }
    }
}
