/*
 * Runs a chain of startup dialogs on a FragmentActivity, showing one step at a time. Each step
 * moves on when its dialog is closed or when its conditions fail. The order is disclaimer (only
 * for the "ph" country theme), deposit hint, timed red envelope, float return-event dialog,
 * mission popup, image popup, roulette and login push. When login push is skipped, a delayed
 * login/register prompt may be scheduled. Each step checks its own conditions and a module-level
 * pending flag, then either calls the next step directly or shows its dialog with a close callback
 * that calls the next step. The shared currentDialog and isStartupIdle fields let
 * showStartupDialogs and the timed red envelope tell whether a chain is running.
 */
package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.lifecycle.withStarted
import fragment.BaseBindingDialogFragment
import app.base2.AppBaseActivity
import app.base2.BaseMessageActivity
import app.dalvovex.ReturnEventAmountDialog
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.appCoroutineContext
import app.dialog.BannerDialog
import app.returnevent.FloatFlags
import deposit.DepositHintFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SPPopUpMessage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SharedPreferencesManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseTimingRedEnpDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.NavFunnyGameActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.ZenvoDexActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.third_game.colorgame.ColorGameActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog.MissionPopUpDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette.RouletteDialogFragment as RouletteDialog

/**
 * Dialog of the step now on screen. Each step sets it once its fragment or dialog reaches STARTED,
 * and its dismiss or confirm callback sets it back to null. showStartupDialogs ignores calls while
 * it is non-null.
 */
var currentDialog: Dialog? = null
/**
 * True when no startup chain is running. It goes false when the chain starts and back to true when
 * the chain reaches the login push step without showing it, or when that dialog is dismissed.
 */
private var isStartupIdle = true
/**
 * Starts false, so the deposit hint step passes straight to the timed red envelope until other
 * code sets it to true. It is cleared when a new hint fragment is created.
 */
var depositHintPending = false
/**
 * Holds only the timed red envelope fragment, so that showing a new envelope can first dismiss the
 * previous one.
 */
private var currentDialogFragment: DialogFragment? = null
/**
 * These flags start true, and each is set to false when its dialog is shown, so later chains in
 * the same process skip that step unless other code resets them. loginRegisterPending is only read
 * in this code.
 */
var missionPopupPending = true
private var imagePopupPending = true
var roulettePending = true
var loginPushPending = true
var loginRegisterPending = true
/**
 * Time of the first login prompt scheduling in epoch milliseconds; the prompt is held until at
 * least 5000 ms after it.
 */
var lastLoginTime: Long? = null
/**
 * Coroutine that waits and then shows the login prompt. It is cancelled when a new chain starts,
 * when another prompt is scheduled, or when onHomeCategorySelected decides not to keep it.
 */
var pendingJob: Job? = null

private fun clearCurrentDialog() {
    currentDialog = null
}

fun FragmentActivity.showRouletteDialog() {
    // Roulette is the seventh step. The elvis applies before &&, so a null draw count passes and
    // only an explicit 0 blocks the dialog. A roulette status of 2 also skips it.
    val stable = LoginManager.isUserLogin()
            && roulettePending
            && PromotionManager.getPromotionRoulette() != null
            && AppConfigManager.isRouletteDialogTurnOn
            && PromotionManager.getDrawTimes()?.let { it != 0L } ?: true
            && PromotionManager.getRouletteData()?.status != 2
    if (!stable) {
        showLoginPushDialog(this)
        return
    }

    roulettePending = false
    val tag = RouletteDialog::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    // A fragment already registered under the class tag is reused, and its dialog is re-shown if
    // hidden, so repeated calls do not add a second copy. The callbacks below are attached to
    // whichever instance is used.
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val rouletteDialog: RouletteDialog = if (dialogFragment is RouletteDialog) {
        if (!dialogFragment.isVisible) dialogFragment.dialog?.show()
        dialogFragment
    } else {
        RouletteDialog::class.java.getConstructor().newInstance().apply {
            this.arguments = null
            show(fragmentManager, tag)
        }
    }
    // Closing moves on to the login push step, while dismissal only clears currentDialog.
    rouletteDialog.onCloseClick = { onRouletteClosed(this@showRouletteDialog) }
    rouletteDialog.onDismissListener = { clearRouletteDialog() }
    // withStarted runs its block on the main thread once the fragment reaches STARTED, by which
    // time getDialog() returns the created dialog. Dispatchers.Default only hosts the wait.
    rouletteDialog.lifecycleScope.launch(Dispatchers.Default) {
        rouletteDialog.withStarted {
            currentDialog = rouletteDialog.getDialog()
        }
    }
}

private fun onRouletteClosed(activity: FragmentActivity) {
    showLoginPushDialog(activity)
}

private fun clearRouletteDialog() {
    currentDialog = null
}

private fun showLoginPushDialog(activity: FragmentActivity) {
    // Messages are chosen by rechLevel, with null replaced by an empty string.
    val rechLevel = UserDataManager.getLoginData().rechLevel.orEmpty()
    val messages = MessageManager.getLoginPushMessage(
        rechLevel
    )
    // Login push is the last step. When it is skipped, the chain is marked idle and the
    // login/register prompt is scheduled instead; that prompt only proceeds for users who are not
    // logged in.
    val stable = loginPushPending
            && LoginManager.isLogin()
            && messages.isNotEmpty()
    if (!stable) {
        isStartupIdle = true
        scheduleLoginRegisterDialog(activity)
        return
    }

    // This second check uses isUserLogin(). When it fails, the chain ends idle without scheduling
    // the login/register prompt.
    if (!LoginManager.isUserLogin()) {
        isStartupIdle = true
        return
    }
    loginPushPending = false
    // The dialog class comes from NavRoutes and is built through its (Context, Activity,
    // MutableList) constructor, with the activity passed as both context and activity.
    val dialog = NavRoutes.getLoginNewsDialog().getConstructor(
        Context::class.java,
        Activity::class.java,
        MutableList::class.java
    ).newInstance(activity, activity, messages)
    // Dismissal is the only way this step ends. It marks the chain idle so that showStartupDialogs
    // and the timed red envelope see no running chain.
    dialog.setOnDismissListener { onLoginPushDismissed(it) }
    // The dialog is itself a lifecycle owner, so currentDialog is set only after show() below
    // starts it.
    dialog.lifecycleScope.launch(Dispatchers.Default) {
        dialog.withStarted {
            currentDialog = dialog
        }
    }
    dialog.show()
}

private fun onLoginPushDismissed(di: DialogInterface) {
    currentDialog = null
    isStartupIdle = true
}

fun FragmentActivity.showMissionPopup() {
    // Mission popup is the fifth step. It is skipped when SPPopUpMessage(this).isToday() is true,
    // when no mission promotions are loaded, or when features are hidden.
    val stable = missionPopupPending
            && !AppConfigManager.isFeaturesHiding
            && PromotionManager.getMissionPromotionList().isNotEmpty()
            && !SPPopUpMessage(this).isToday()
            && LoginManager.isUserLogin()
    if (!stable) {
        showImagePopup()
        return
    }

    missionPopupPending = false
    val tag = MissionPopUpDialog::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val missionDialog: MissionPopUpDialog = if (dialogFragment is MissionPopUpDialog) {
        if (!dialogFragment.isVisible) dialogFragment.dialog?.show()
        dialogFragment
    } else {
        MissionPopUpDialog::class.java.getConstructor().newInstance().apply {
            this.arguments = null
            show(fragmentManager, tag)
        }
    }
    // The tick callback moves on to the image popup whatever its value. Only a true tick records
    // the time through setMissionLastTime().
    missionDialog.setOnTickChanged { onMissionPopupConfirmed(missionDialog, this@showMissionPopup, it) }
    missionDialog.setOnDismissCallback { clearMissionPopup() }
    missionDialog.lifecycleScope.launch(Dispatchers.Default) {
        missionDialog.withStarted {
            currentDialog = missionDialog.getDialog()
        }
    }
}

private fun onMissionPopupConfirmed(
    dialog: MissionPopUpDialog,
    activity: FragmentActivity,
    tick: Boolean
) {
    if (tick) SPPopUpMessage(dialog.requireContext()).setMissionLastTime()
    activity.showImagePopup()
}

private fun clearMissionPopup() {
    currentDialog = null
}

/**
 * Shows the login dialog once the activity is resumed, no earlier than 5 s after the first scheduling.
 */
private fun scheduleLoginRegisterDialog(activity: FragmentActivity) {
    // Runs only while the prompt is still pending, the user is not logged in, NavRoutes is
    // initialized and the config allows it. Otherwise the chain simply ends here.
    val stable = loginRegisterPending
            && !LoginManager.isLogin()
            && NavRoutes.isInitialized
            && AppConfigManager.isLoginRegisterDialogAvailable
    if (!stable) return

    // Any earlier wait is cancelled, so at most one prompt is ever waiting.
    pendingJob?.cancel()
    pendingJob = null
    pendingJob = activity.lifecycleScope.launch(Dispatchers.Default + appCoroutineContext()) {
        // The first call stores the current time (diff equals now because lastLoginTime is null)
        // and waits 5000 ms. A later call 2000 ms after that waits 3000 ms, and one 7000 ms after
        // shows at once. lastLoginTime is not moved forward, so the window counts from the first
        // call only.
        val currentTime = System.currentTimeMillis()
        val diff = currentTime - (lastLoginTime ?: 0L)
        if (lastLoginTime == null) {
            lastLoginTime = diff
            delay(5000L)
        } else if (diff <= 5000L) {
            delay(5000L - diff)
        }
        // On the main thread, waits until the activity is RESUMED before showing. The wait ends
        // with the job if it is cancelled or the activity's lifecycleScope ends.
        withContext(Dispatchers.Main) {
            activity.withResumed {
                showLogin(activity)
            }
        }
    }
}

fun FragmentActivity.showFloatDialog() {
    // The float return-event dialog is the fourth step and needs both FloatFlags set. Both flags
    // are cleared before showing, so each pair of flags yields one dialog.
    val stable = LoginManager.isUserLogin()
            && FloatFlags.isPendingFloat()
            && FloatFlags.isFloatReady()
    if (!stable) {
        showMissionPopup()
        return
    }

    FloatFlags.setPendingFloat(false)
    FloatFlags.setFloatReady(false)
    val tag = ReturnEventAmountDialog::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val eventDialog: ReturnEventAmountDialog = if (dialogFragment is ReturnEventAmountDialog) {
        if (!dialogFragment.isVisible) dialogFragment.dialog?.show()
        dialogFragment
    } else {
        ReturnEventAmountDialog::class.java.getConstructor().newInstance().apply {
            this.arguments = null
            show(fragmentManager, tag)
        }
    }
    // A positive click moves on to the mission popup; dismissal only clears currentDialog.
    eventDialog.onPositiveClick = { onFloatDialogClosed(this@showFloatDialog) }
    eventDialog.onDismissCallback = { clearFloatDialog() }
    eventDialog.lifecycleScope.launch(Dispatchers.Default) {
        eventDialog.withStarted {
            currentDialog = eventDialog.getDialog()
        }
    }
}

private fun onFloatDialogClosed(activity: FragmentActivity) {
    activity.showMissionPopup()
}

private fun clearFloatDialog() {
    currentDialog = null
}

/**
 * The timed red envelope is the third step, but it can also be called outside a chain.
 * isStartupIdle decides whether a skipped or closed envelope continues to the float dialog.
 */
fun FragmentActivity.showTimingRedEnpDialog() {
    // Not shown on game and other excluded screens
    if (this is AppBaseActivity
        || this is ZenvoDexActivity
        || this is NavFunnyGameActivity
        || this is ColorGameActivity
        || this is BaseMessageActivity
    ) return

    val timingRedEnpData = RedEnpRainManager.getTimingRedEnpData()
    val reward = timingRedEnpData?.reward
    if (AppConfigManager.isFeaturesHiding
        || !LoginManager.isUserLogin()
        || timingRedEnpData == null
        || reward == null
    ) {
        // Continues the chain only while one is running; a standalone call just returns.
        if (!isStartupIdle) showFloatDialog()
        return
    }

    currentDialogFragment?.dismiss()
    RedEnpRainManager.setFirstTimingRedEnp(false)
    val tag = BaseTimingRedEnpDialog::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    // If a visible fragment is already under the tag, it is kept and nothing else happens.
    // Otherwise a new one is configured and shown, and the function returns from inside the else
    // branch.
    val redEnpDialog: BaseTimingRedEnpDialog<*> =
        if (dialogFragment != null && dialogFragment.isVisible) {
            dialogFragment as BaseTimingRedEnpDialog<*>
        } else {
            // The class comes from NavRoutes and is built through its no-arg constructor. Name,
            // reward and collected state are copied onto it before show().
            val instance: BaseTimingRedEnpDialog<*> = NavRoutes.getTimingRedEnpDialog()
                .getConstructor()
                .newInstance()
            instance.name = timingRedEnpData.name
            instance.reward = reward
            instance.setCollected(timingRedEnpData.isCollected)
            instance.setOnCloseListener { onTimingRedEnpClosed(this@showTimingRedEnpDialog) }
            instance.setOnDismissListener { clearTimingRedEnpDialog() }
            currentDialogFragment = instance
            instance.lifecycleScope.launch(Dispatchers.Default) {
                instance.withStarted {
                    currentDialog = instance.getDialog()
                }
            }
            instance.arguments = null
            instance.show(fragmentManager, tag)
            return
        }
}

private fun onTimingRedEnpClosed(activity: FragmentActivity) {
    // The float step follows only on the first close during a running chain. The closed flag is
    // set afterwards, so later closes do nothing further.
    if (!isStartupIdle && !RedEnpRainManager.isFirstTimingRedEnpClosed()) {
        activity.showFloatDialog()
    }
    RedEnpRainManager.setFirstTimingRedEnpClosed(true)
}

private fun clearTimingRedEnpDialog() {
    // Both references are cleared so that the next envelope does not try to dismiss a fragment
    // that has already gone.
    currentDialogFragment = null
    currentDialog = null
}

fun onHomeCategorySelected(category: HomeFirstLevelMenuCategory?) {
    // && binds tighter than ||, so custom style or auto login alone keeps the job, while VIP keeps
    // it only on HOME or the FAVORITE game menu. For example, with VIP on, the other two flags off
    // and any other category, the login prompt wait is cancelled.
    val keep = NavRoutes.isCustomStyleEnabled
            || NavRoutes.isAutoLoginEnabled
            || NavRoutes.isVipEnabled
            && (category is HomeFirstLevelMenuCategory.Main.HOME
            || category == HomeFirstLevelMenuCategory.GameMenu.FAVORITE)
    if (!keep) {
        pendingJob?.cancel()
        pendingJob = null
    }
}

fun FragmentActivity.showDepositHintDialog() {
    // The deposit hint is the second step after the disclaimer, or the first step outside the "ph"
    // theme.
    val stable = AppConfigManager.isDepositHintDialogOpen && depositHintPending
    if (!stable) {
        showTimingRedEnpDialog()
        return
    }

    val tag = DepositHintFragment::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val hintDialog: DepositHintFragment<*> =
        if (dialogFragment != null && dialogFragment.isVisible) {
            dialogFragment as DepositHintFragment<*>
        } else {
            depositHintPending = false
            // The hint class is NavRoutes.mainPageFragment, cast with as to DepositHintFragment,
            // so any other type throws ClassCastException.
            val instance: DepositHintFragment<*> = NavRoutes.mainPageFragment.getConstructor()
                .newInstance() as DepositHintFragment<*>
            // Closing moves on to the timed red envelope; dismissal only clears currentDialog.
            instance.setOnCloseListener { onDepositHintClosed(this@showDepositHintDialog) }
            instance.setOnDismissListener { clearDepositHintDialog() }
            instance.lifecycleScope.launch(Dispatchers.Default) {
                instance.withStarted {
                    currentDialog = instance.getDialog()
                }
            }
            instance.arguments = null
            instance.show(fragmentManager, tag)
            return
        }
}

private fun onDepositHintClosed(activity: FragmentActivity) {
    activity.showTimingRedEnpDialog()
}

private fun clearDepositHintDialog() {
    currentDialog = null
}

/**
 * Starts the chain of startup dialogs, unless a dialog is already showing.
 */
fun FragmentActivity.showStartupDialogs() {
    // A dialog still on screen means a step is in progress, so the call is ignored.
    if (currentDialog != null) return
    // Cancels any login prompt wait left from an earlier chain before starting again.
    pendingJob?.cancel()
    pendingJob = null
    // Marks the chain as running. Only the login push step sets it back to idle.
    isStartupIdle = false
    // The "ph" country theme starts with the disclaimer; all other themes start with the deposit
    // hint.
    if (AppGlobals.getCountryTheme() == "ph") showDisclaimerDialog()
    else showDepositHintDialog()
}

fun FragmentActivity.showDisclaimerDialog() {
    // The preference defaults to false, so the disclaimer shows until "disclaimerKey" is stored as
    // true. It is always skipped for the "phpa" channel.
    val stable = !SharedPreferencesManager(this).get(
        "disclaimerKey",
        false
    )
            && AppGlobals.getChannelName() != "phpa"

    if (!stable) {
        showDepositHintDialog()
        return
    }

    val tag = BaseBindingDialogFragment::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val disclaimerDialog: BaseBindingDialogFragment<*> =
        if (dialogFragment != null && dialogFragment.isVisible) {
            dialogFragment as BaseBindingDialogFragment<*>
        } else {
            val instance: BaseBindingDialogFragment<*> =
                NavRoutes.getDisclaimerDialogFragment().getConstructor()
                    .newInstance() as BaseBindingDialogFragment<*>
            // Only confirmation is handled. No dismiss listener is set here, so onDisclaimerClosed
            // clears currentDialog itself before moving to the deposit hint.
            instance.setOnConfirm { onDisclaimerClosed(this@showDisclaimerDialog) }
            instance.lifecycleScope.launch(Dispatchers.Default) {
                instance.withStarted {
                    currentDialog = instance.getDialog()
                }
            }
            instance.arguments = null
            instance.show(fragmentManager, tag)
            return
        }
}

private fun onDisclaimerClosed(activity: FragmentActivity) {
    currentDialog = null
    activity.showDepositHintDialog()
}

fun FragmentActivity.showImagePopup() {
    // Only images with imageType 7 are kept, and a null image list from the config counts as
    // empty.
    val imageList = AppConfigManager.appConfig.imageList?.filterTo(ArrayList()) { it.imageType == 7 }
    val stable = imagePopupPending
            && !AppConfigManager.isFeaturesHiding
            && imageList?.isNotEmpty() == true
    if (!stable) {
        showRouletteDialog()
        return
    }

    imagePopupPending = false
    val tag = BannerDialog::class.java.getSimpleName()
    val fragmentManager = getSupportFragmentManager()
    val dialogFragment = fragmentManager.findFragmentByTag(tag)
    val popupDialog: BannerDialog = if (dialogFragment is BannerDialog) {
        if (!dialogFragment.isVisible) dialogFragment.dialog?.show()
        dialogFragment
    } else {
        BannerDialog::class.java.getConstructor().newInstance().apply {
            this.arguments = null
            show(fragmentManager, tag)
        }
    }
    // The filtered list is passed even to a reused dialog, so it shows the current config's
    // images. Confirming moves on to the roulette.
    popupDialog.setImageDataList(imageList)
    popupDialog.setOnConfirm { onImagePopupClosed(this@showImagePopup) }
    popupDialog.setOnDismissCallback { clearCurrentDialog() }
    popupDialog.lifecycleScope.launch(Dispatchers.Default) {
        popupDialog.withStarted {
            currentDialog = popupDialog.getDialog()
        }
    }
}

private fun onImagePopupClosed(activity: FragmentActivity) {
    activity.showRouletteDialog()
}
