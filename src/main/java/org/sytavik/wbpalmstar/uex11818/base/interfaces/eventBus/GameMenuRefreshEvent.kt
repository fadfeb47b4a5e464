/*
 * Refreshes the game menu totals as a side effect of constructing the class. When the user is
 * logged in, it launches two independent requests in GlobalScope: the settled list for today,
 * which yields the reward rebate, and the unsettled summary, which yields the total. Each request
 * posts its own GameMenuRefreshUIEvent on success or failure. Failures and logged-out users both
 * post "0.0". The user-money flow is launched in every case.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import android.util.Log
import kotlinx.coroutines.GlobalScope
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.flow.launchIn
import app.coroutine.CoroutineLauncher
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import app.viewmodel.AppViewModelFactory

class GameMenuRefreshEvent {
    // Creating the event refreshes the menu totals; logged-out users get zeroed values.
    init {
        Log.i("MenuFragment", "GameMenuRefreshUIEvent")
        if (LoginManager.isLogin()) {
            getTodaySettledList()
            unsettleSummary()
        } else {
            // The first post passes "0.0" positionally and the second passes it by the name total.
            EventBus.getDefault().post(GameMenuRefreshUIEvent("0.0"))
            EventBus.getDefault().post(GameMenuRefreshUIEvent(total = "0.0"))
        }
        // This runs in both branches, and because it is launched in GlobalScope it is not tied to
        // any screen lifecycle.
        UserDataManager.getUserMoney().launchIn(GlobalScope)
    }

    private fun getTodaySettledList() {
        CoroutineLauncher.requestFlow(
            error = { _, t -> onTodaySettledListError(t.toErrorOutput()) },
            request = { AppViewModelFactory.getInstance().recordRepository.getTodaySettledList() },
            success = { output ->
                if (output.isSuccess) {
                    Log.i("MenuFragment", "獲取 當日已結清單資料 成功!!!")
                    // A null other or rewardRebate falls back to 0.0, and the value is stored in
                    // UserDataManager before it is posted.
                    UserDataManager.mTodayRewardRebate = output.other?.rewardRebate ?: 0.0
                    EventBus.getDefault().post(GameMenuRefreshUIEvent(rewardRebate = UserDataManager.mTodayRewardRebate.toString()))
                } else {
                    // An unsuccessful response takes the same path as a thrown error, so it also
                    // posts "0.0".
                    onTodaySettledListError(ErrorOutput(output.message, output.code))
                }
            }
        ).launchIn(GlobalScope)
    }

    /**
     * The errorOutput argument is not read here.
     */
    private fun onTodaySettledListError(errorOutput: ErrorOutput) {
        Log.e("MenuFragment", "獲取 當日已結清單資料 失敗!!!")
        EventBus.getDefault().post(GameMenuRefreshUIEvent(rewardRebate = "0.0"))
    }

    private fun unsettleSummary() {
        CoroutineLauncher.requestFlow(
            error = { _, t -> onUnsettleSummaryError(t.toErrorOutput()) },
            request = { AppViewModelFactory.getInstance().recordRepository.unsettleSummary() },
            success = {
                if (it.success == true) {
                    Log.i("MenuFragment", "獲取 未結算統計 成功!!!")
                    // For example, rows with totalMoney 10.5, null and 4.5 sum to 15.0 and post
                    // "15.0", while null rows post "0.0".
                    var totalPrice = 0.0
                    it.rows?.forEach { data ->
                        totalPrice += data.totalMoney ?: 0.0
                    }
                    EventBus.getDefault().post(GameMenuRefreshUIEvent(total = totalPrice.toString()))
                } else {
                    onUnsettleSummaryError(ErrorOutput(it.msg, it.code))
                }
            }
        ).launchIn(GlobalScope)
    }

    private fun onUnsettleSummaryError(errorOutput: ErrorOutput) {
        try {
            Log.e("MenuFragment", "獲取 未結算統計 失敗!!!")
            EventBus.getDefault().post(GameMenuRefreshUIEvent(total = "0.0"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
