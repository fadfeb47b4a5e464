/*
 * Starts one child coroutine per bet on the main dispatcher; each waits a time computed from the
 * bet's addTime and then appends the bet to listStateFlow.
 */
package app.viewmodel

import app.coroutine.CoroutineContexts
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.BetUnsettleUserData

/**
 * 为未结算注单启动协程：delay (now - diffTime - addTime) 毫秒后把项追加到 listStateFlow。
 */
class UnsettleBetLauncher(
    private val bets: List<BetUnsettleUserData>,
    private val viewModel: LotteryViewModel,
) {
    fun start(scope: CoroutineScope): Job =
        scope.launch(Dispatchers.Main + CoroutineContexts.create()) {
            // Children run concurrently, and joinAll keeps the parent Job active until every child
            // ends or is cancelled.
            bets.map { bet ->
                launch {
                    // Bets with a null or non-numeric addTime are skipped without being appended.
                    val addTime = bet.addTime ?: return@launch
                    val baseTime = addTime.toLongOrNull() ?: return@launch
                    // A zero or negative delay returns at once.
                    delay(System.currentTimeMillis() - UserDataManager.diffTime - baseTime)
                    val state = viewModel.listStateFlow.value.toMutableList()
                    state.add(bet)
                    viewModel.listStateFlow.emit(state)
                }
            }.joinAll()
        }
}
