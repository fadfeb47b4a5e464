/*
 * Drives a roulette promotion screen, plus scheduled red envelopes and uncollected bonuses, by
 * turning repository calls into shared-flow events for the UI. Each public fetch or action method
 * passes a repository call to collectApiResult, and the results arrive on one of the private
 * trigger flows. Handlers started in init read those results. They update PromotionManager or
 * fields here, then re-emit narrower events on the public state flows. Failures from several
 * requests are merged into userCycleState as an error paired with a flag. Because these are plain
 * MutableSharedFlow instances with no replay, an event emitted while nothing is collecting the
 * matching state flow is lost.
 */
package app.roulette

import androidx.lifecycle.viewModelScope
import app.coroutine.Dispatchers
import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusUnCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteAwardRecordListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteLuckyDrawOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteRewardListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteWinningListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ScheduledRedEnvelopeGetCycleOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RouletteRepository

/**
 * Results from the red envelope, cycle and bonus calls are not handled in init; their raw
 * RepoApiResult values go straight out through cycleState, redEnvelopeState and bonusState.
 */
class RouletteViewModel(
    private val repository: RouletteRepository,
) : ApiResultCollector() {

    private val rouletteTrigger =
        MutableSharedFlow<RepoApiResult<RouletteOutput>>()
    private val prizeTrigger =
        MutableSharedFlow<RepoApiResult<RoulettePrizeOutput>>()
    private val luckyDrawTrigger =
        MutableSharedFlow<RepoApiResult<RouletteLuckyDrawOutput>>()
    private val winningListTrigger =
        MutableSharedFlow<RepoApiResult<RouletteWinningListOutput>>()
    private val rewardListTrigger =
        MutableSharedFlow<RepoApiResult<RouletteRewardListOutput>>()
    private val applyAwardTrigger =
        MutableSharedFlow<RepoApiResult<BaseResponseData>>()
    private val awardRecordTrigger =
        MutableSharedFlow<RepoApiResult<RouletteAwardRecordListOutput>>()
    /**
     * Carries the prize rows from a successful fetchRoulettePrize; other outcomes of that request
     * produce nothing here.
     */
    private val refreshTrigger =
        MutableSharedFlow<List<RoulettePrizeOutput.Data>>()
    val refreshState = refreshTrigger.asSharedFlow()
    /**
     * Emits the prizeId and rewardMoney of a winning draw; a draw result without a prizeId is
     * reported as an error instead.
     */
    private val awardRecordTriggerState =
        MutableSharedFlow<Pair<Long?, Double?>>()
    val awardRecordState = awardRecordTriggerState.asSharedFlow()
    private val rewardListTriggerSource =
        MutableSharedFlow<RouletteOutput.Data>()
    val rewardListState = rewardListTriggerSource.asSharedFlow()
    private val prizeListTriggerSource =
        MutableSharedFlow<List<RouletteWinningListOutput.Data>>()
    val prizeListState = prizeListTriggerSource
    private val luckyDrawSource =
        MutableSharedFlow<WithdrawState>()
    val luckyDrawState = luckyDrawSource.asSharedFlow()
    private val winningSource =
        MutableSharedFlow<Unit>()
    val winningState = winningSource.asSharedFlow()
    private val bonusTrigger =
        MutableSharedFlow<RepoApiResult<BonusUnCollectOutput>>()

    val bonusState = bonusTrigger.asSharedFlow()

    // 定时红包
    private val cycleTrigger =
        MutableSharedFlow<RepoApiResult<ScheduledRedEnvelopeGetCycleOutput>>()
    val cycleState = cycleTrigger.asSharedFlow()
    private val redEnvelopeTrigger =
        MutableSharedFlow<RepoApiResult<BaseResponseData>>()

    val redEnvelopeState = redEnvelopeTrigger.asSharedFlow()

    /**
     * The Boolean is true only for failures of fetchRoulette and false for the draw, reward list
     * and award claim failures, so collectors can tell a roulette load failure apart.
     */
    private val userCycleTrigger: MutableSharedFlow<Pair<ErrorOutput?, Boolean>> = MutableSharedFlow()
    val userCycleState = userCycleTrigger.asSharedFlow()

    /**
     * Guards loadAwardRecords against starting another page while one is in flight; it is cleared
     * on Success or Error but not on other result types.
     */
    var loadingAwardRecords: Boolean = false

    /**
     * Nothing in this class reads these; as ViewModel fields they survive configuration changes of
     * the view.
     */
    var rotationSpeed = 0f
    var rotationAngle = 0f

    /**
     * Next page to request, starting at 1 and advanced only after a successful page.
     */
    var awardRecordPage = 1
    var prizeList = emptyList<RouletteRewardListOutput.Data>()

    /**
     * Accumulates records across pages and is only ever appended to here.
     */
    val awardRecords = mutableListOf<RouletteAwardRecordListOutput.Data>()

    init {
        rouletteTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    // If the call succeeds but t is null, nothing is stored or emitted and no
                    // error is reported.
                    if (data?.isSuccess == true) {
                        data.t?.let { output ->
                            PromotionManager.drawTimes = output.playTimes
                            PromotionManager.rouletteData = output
                            rewardListTriggerSource.emit(output)
                        }
                    } else {
                        userCycleTrigger.emit(Pair(data?.errorOutput, true))
                    }
                }

                is RepoApiResult.Error -> {
                    userCycleTrigger.emit(Pair(it.error, true))
                }

                else -> {}
            }
        }.launchIn(viewModelScope)

        prizeTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    if (data?.isSuccess == true) {
                        refreshTrigger.emit(data.rows)
                    }
                }

                else -> {}
            }
        }.launchIn(viewModelScope)

        luckyDrawTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    // A response counted as successful is still treated as a failure when it has
                    // no prizeId.
                    if (data?.isSuccess == true && data.t?.prizeId != null) {
                        awardRecordTriggerState.emit(Pair(data.t?.prizeId, data.t?.rewardMoney))
                    } else {
                        userCycleTrigger.emit(Pair(data?.errorOutput, false))
                    }
                }

                is RepoApiResult.Error -> {
                    userCycleTrigger.emit(Pair(it.error, false))
                }

                else -> {}
            }
        }.launchIn(viewModelScope)
        winningListTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    if (data?.isSuccess == true) {
                        PromotionManager.rouletteWinningList = data.rows
                        prizeListTriggerSource.emit(data.rows)
                    }

                }

                else -> {}
            }
        }.launchIn(viewModelScope)
        rewardListTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    if (data?.isSuccess == true) {
                        prizeList = data.rows
                    }
                }

                is RepoApiResult.Error -> {
                    userCycleTrigger.emit(Pair(it.error, false))
                }

                else -> {}
            }
        }.launchIn(viewModelScope)

        applyAwardTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    val data = it.data
                    if (data?.isSuccess == true) {
                        // The Loading branch below emits WithdrawState.Loading first, letting
                        // collectors show progress before this confirmation or an error.
                        luckyDrawSource.emit(WithdrawState.Applied(true))
                    } else {
                        userCycleTrigger.emit(Pair(data?.errorOutput, false))
                    }
                }

                is RepoApiResult.Loading -> {
                    luckyDrawSource.emit(WithdrawState.Loading)
                }

                is RepoApiResult.Error -> {
                    userCycleTrigger.emit(Pair(it.error, false))
                }
            }
        }.launchIn(viewModelScope)
        awardRecordTrigger.onEach {
            when (it) {
                is RepoApiResult.Success -> {
                    loadingAwardRecords = false
                    val data = it.data
                    if (data?.isSuccess == true) {
                        // Only rewardStatus values 2, 3 and 4 are kept; for example, a page of 10
                        // rows with three rows at status 1 adds seven records.
                        awardRecords.addAll(data.rows.filter { item ->
                            item.rewardStatus == 2L || item.rewardStatus == 3L || item.rewardStatus == 4L
                        })
                        // The page advances even when the filter keeps nothing, so the next call
                        // asks for the following page rather than repeating this one.
                        awardRecordPage++
                    }
                }

                is RepoApiResult.Error -> {
                    loadingAwardRecords = false
                }

                else -> {}
            }
        }.launchIn(viewModelScope)
    }

    fun drawLottery() {
        collectApiResult(luckyDrawTrigger) {
            repository.postRouletteLuckyDraw()
        }
    }

    fun receivePrize() {
        collectApiResult(applyAwardTrigger) {
            repository.receiveRoulettePrize()
        }
    }

    /**
     * The new-activity flag in AppConfigManager decides between the V2 and the older endpoints,
     * here and in the three fetch methods that follow.
     */
    fun applyScheduledRedEnvelope() {
        collectApiResult(redEnvelopeTrigger) {
            if (AppConfigManager.isEnableScheduleRedEnvelopeNewActivity) {
                repository.scheduledRedEnvelopeApplyAwardNewV2()
            } else {
                repository.scheduledRedEnvelopeApplyAward()
            }
        }
    }

    /**
     * Both this method and fetchUserRedEnvelopeCycle feed cycleTrigger, so cycleState collectors
     * cannot tell from the flow which request produced a result.
     */
    fun fetchRedEnvelopeCycle() {
        collectApiResult(cycleTrigger) {
            if (AppConfigManager.isEnableScheduleRedEnvelopeNewActivity) {
                repository.scheduledRedEnvelopeGetCycleNewV2()
            } else {
                repository.scheduledRedEnvelopeGetCycle()
            }
        }
    }

    fun fetchUserRedEnvelopeCycle() {
        collectApiResult(cycleTrigger) {
            if (AppConfigManager.isEnableScheduleRedEnvelopeNewActivity) {
                repository.scheduledRedEnvelopeGetUserCycleNewV2()
            } else {
                repository.scheduledRedEnvelopeGetUserCycle()
            }
        }
    }
    fun fetchUncollectedBonus() {
        collectApiResult(bonusTrigger) {
            if (AppConfigManager.isEnableScheduleRedEnvelopeNewActivity) {
                repository.bonusUnCollectNewV2()
            } else {
                repository.bonusUnCollect()
            }
        }

    }
    /**
     * Launched as a coroutine because emit suspends; with no collector on winningState the signal
     * is dropped.
     */
    fun triggerRouletteRefresh() {
        viewModelScope.launch(Dispatchers.io) {
            winningSource.emit(Unit)
        }
    }

    fun loadAwardRecords() {
        // Calls made while a page is loading are ignored rather than queued.
        if (loadingAwardRecords) return
        collectApiResult(awardRecordTrigger) {
            // The flag is set inside the block, so it turns true only when collectApiResult runs
            // the request.
            loadingAwardRecords = true
            // Pages are fixed at 10 rows; with awardRecordPage at 3 this asks for page 3 of size
            // 10.
            repository.getRouletteAwardRecordList(awardRecordPage, 10)
        }
    }


    fun fetchRoulette() {
        // Clearing the cached values before the request means a failed load leaves them at 0 and
        // null rather than at the previous roulette's values.
        PromotionManager.drawTimes = 0
        PromotionManager.rouletteData = null
        collectApiResult(rouletteTrigger) {
            // Login state is read when the block runs, picking the member or guest endpoint.
            if (LoginManager.isLogin) {
                repository.getRoulette()
            } else {
                repository.getRouletteGuest()
            }
        }
    }

    fun fetchRouletteWinningList() {
        // Guests get no winning list and no reward list; these methods return without emitting
        // anything.
        if (!LoginManager.isLogin) return
        collectApiResult(winningListTrigger) {
            repository.getRouletteWinningList()
        }
    }

    fun fetchRoulettePrize() {
        collectApiResult(prizeTrigger) {
            repository.getRoulettePrize()
        }
    }

    fun fetchRewardList(promotionId: Long) {
        if (!LoginManager.isLogin) return
        collectApiResult(rewardListTrigger) {
            repository.getRouletteRewardList(promotionId)
        }
    }
}
