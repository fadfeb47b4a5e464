/*
 * Holds four helper classes, each doing its work in an invoke method: a ViewModel initializer, a
 * handler that turns an unread-notice result into red-point flags, a collector that opens a home
 * category once a fragment is resumed, and a handler that either loads a game or shows a retry
 * dialog. RedPointStateUpdater reads the earlier flag values from UserMessageService before
 * writing the new ones, and that order decides whether the menu is refreshed. The last two helpers
 * call back into the activity they were given for navigation, bar selection and game loading.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.withResumed
import app.constants.StringRes
import util.ToastHelper
import app.viewmodel.TaskViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.SwitchStatus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeUnreadOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.view.BaseNavigationBarManager

/**
 * The helpers are nested rather than inner classes, so they reach activity members only through an
 * instance passed to their constructors.
 */
class BaseMainActivity {
    // Class representing a ViewModelInitializer
    // This class is responsible for initializing ViewModels with a custom factory
    class ViewModelInitializer(
        private val owner: ViewModelStoreOwner, // The owner of the ViewModelStore (e.g., an Activity or Fragment)
        private val factory: ViewModelProvider.Factory // Factory for creating ViewModel instances
    ) : Function1<ViewModelStoreOwner, TaskViewModel> { // Implementation of the Function1 interface (used for custom initializer logic)

        // This method overrides the invoke method from the Function1 interface
        // It is called to create the ViewModel; the captured owner is used, not the argument
        override fun invoke(it: ViewModelStoreOwner): TaskViewModel {
            // Creates the ViewModel instance using the ViewModelProvider and the custom factory
            return ViewModelProvider(owner, factory).get(TaskViewModel::class.java)
        }
    }


    class RedPointStateUpdater {

        /**
         * Only a Success result is handled; any other result, a null payload, or success not equal
         * to true leaves every flag untouched.
         */
        suspend operator fun invoke(result: RepoApiResult<UserNoticeUnreadOutput>) {
            if (result is RepoApiResult.Success) {
                // Suspends for 500 ms before reading the payload and the current flow values, so
                // the comparisons below see the state after the pause.
                delay(500)
                val data = result.data
                if (data == null || data.success != true) return
                val t = data.t
                // A reminder counts only when its field equals exactly 1; a null t, 0 or 2 all
                // give false.
                val hasNotice = t?.noticeReminder == 1
                val hasReward = t?.rewardReminder == 1
                val hasPoints = t?.hasPoints == 1
                val hasThirdDebate = t?.thirdDebateReminder == 1
                val vipReward = t?.vipRewardReminder == 1
                // A null discover value counts as 0, so the discover red point shows only when
                // totalCount is at least 1.
                val isShowDiscoverRedPoint = (UserMessageService.discoverDataFlow.value?.totalCount() ?: 0) > 0
                val isShowTaskRewardsRedPoint = UserMessageService.missionRewardCountFlow.value > 0
                // The mine red point leaves out the third-debate and VIP flags; for example,
                // hasPoints true with everything else false still gives true.
                val mineRedPoint = hasNotice || hasReward || hasPoints || isShowDiscoverRedPoint || isShowTaskRewardsRedPoint

                // 判断小红点是否真的发生了变化
                val oldRewardReminder = UserMessageService.showRewardRedPointFlow.value
                // These old values are read before the show calls below, so the comparison uses
                // the state from before this update.
                val oldHasPoints = UserMessageService.showBrivoTiaRedPointFlow.value
                val oldThirdRebateRedPoint = UserMessageService.showThirdRebateRedPointFlow.value
                // Only the reward, points and third-debate flags are compared; for example, reward
                // going from false to true gives false here, so updateMenu receives true, while a
                // change in the mail or VIP flags alone does not trigger it.
                val isRedPointUnchanged = oldRewardReminder == hasReward &&
                        oldHasPoints == hasPoints &&
                        oldThirdRebateRedPoint == hasThirdDebate

                UserMessageService.showMineRedPoint(mineRedPoint)
                UserMessageService.showMailRedPoint(hasNotice)
                UserMessageService.showVipRedPoint(vipReward)
                UserMessageService.showRewardRedPoint(hasReward)
                UserMessageService.showBrivoTiaRedPoint(hasPoints)
                UserMessageService.showThirdRebateRedPoint(hasThirdDebate)
                // 只有当小红点真正发生变化时才更新菜单
                UserMessageService.updateMenu(!isRedPointUnchanged)
                // A missing rate is passed on as 0.0.
                UserMessageService.showYebInterestRate(t?.yebInterestRate ?: 0.0)
                // Update activity claim
                if (t?.activityTypeList != UserMessageService.showActivityClaimFlow.value) UserMessageService.showActivityClaim(t?.activityTypeList)
            }
        }
    }


    class NavPageResumeCollector(
        private val fragment: androidx.fragment.app.Fragment,
        private val navPage: NavPage,
        private val activity: BaseMainActivity,
        private val arguments: Bundle?
    ) {
        suspend operator fun invoke() {
            // The block runs only once the fragment is at least resumed, suspending until then;
            // navPage must be NavPage.Main.Home, because any other page makes the cast throw
            // ClassCastException.
            fragment.lifecycle.withResumed {
                // 必须是 Home
                val category = (navPage as NavPage.Main.Home).category
                // Only the ONSEXY category has its switch status checked; every other category
                // goes straight on to opening.
                when (category) {
                    is HomeFirstLevelMenuCategory.GameMenu.ONSEXY -> {
                        // CLOSE or MAINTENANCE shows a toast and returns from withResumed, which
                        // skips opening, bar selection and syncing; any other status falls
                        // through.
                        when (category.status()) {
                            SwitchStatus.CLOSE -> {
                                // 如果状态为关闭，显示提示信息，不继续执行
                                ToastHelper.showCenteredLongToast(
                                    activity,
                                    fragment.getString(StringRes.gameClosedTip)
                                )
                                return@withResumed
                            }

                            SwitchStatus.MAINTENANCE -> {
                                // 如果状态为维护中，显示提示信息，不继续执行
                                ToastHelper.showCenteredLongToast(
                                    activity,
                                    fragment.getString(StringRes.gameMaintenanceTip)
                                )
                                return@withResumed
                            }

                            else -> {}
                        }
                    }

                    else -> {}
                }
                // The firm code is null when there are no arguments or the key is absent.
                activity.openHomeCategory(
                    category,
                    arguments?.getString("third_game_firm_code")
                )
                // DZ_LOBBY selects DZ_LOBBY, ONSEXY selects CASINO_LOBBY, and every other category
                // selects HOME.
                activity.navigationBarManager.setSelection(
                    when (category) {
                        is HomeFirstLevelMenuCategory.Main.DZ_LOBBY -> {
                            BaseNavigationBarManager.AdditionalSelectionType.DZ_LOBBY
                        }

                        is HomeFirstLevelMenuCategory.GameMenu.ONSEXY -> {
                            BaseNavigationBarManager.AdditionalSelectionType.CASINO_LOBBY
                        }

                        else -> {
                            BaseNavigationBarManager.AdditionalSelectionType.HOME
                        }
                    }
                )
                // Syncing runs after the selection is set, so the bar picks up the new selection.
                activity.syncNavigationBar()
            }
        }
    }

    class GameLoadErrorHandler(
        private val game: NavGameInfoOutput.Game,
        private val activity: BaseMainActivity
    ) {
        /**
         * The collector argument is not used; a null err means the flow finished normally.
         */
        suspend operator fun invoke(collector: FlowCollector<*>, err: Throwable?) {
            // as? gives null when there is no entry for the cateCode or when the entry is not a
            // Map.
            val realCateInfo =
                GameConfigManager.realCateInfo[game.cateCode] as? Map<String, String>

            // The game loads only when there is no error and the map is non-empty; an error, a
            // null map or an empty map all lead to the dialog.
            if (err == null && realCateInfo?.isNotEmpty() == true) {
                // The flow completed successfully and we have the data.
                // Call the function to proceed with game loading.
                activity.loadGame()
            } else {
                // Either the flow failed or no category info is available.
                val errorTitle = activity.getString(StringRes.loadErrorTitle)
                val btnRetry = activity.getString(StringRes.retryText)

                // Confirming calls retryEnterGame, which runs loadGame directly without checking
                // the category info again.
                activity.showErrorDialogWithButton(
                    title = errorTitle,
                    msg = btnRetry,
                    onConfirmClick = { view -> retryEnterGame(activity, view) }
                )
            }
        }

        /**
         * Called when the user clicks the 'Retry' button in the error dialog.
         */
        private fun retryEnterGame(activity: BaseMainActivity, view: View) {
            // The clicked view is not used; a retry goes straight to loadGame.
            activity.loadGame()
        }
    }
}
