/*
 * Adds red-envelope-rain overlays on top of any subclass activity, driven by the shared state in
 * RedEnpRainManager. For each rain state it shows a preparation timer, a last-rain dialog, a grab
 * countdown overlay, or a draggable timing-bonus button. onCreate starts four collectors, and
 * handleRainState maps each emitted state to showing or hiding those overlays. onPause and
 * onResume toggle isActivityPaused, which blocks most overlay creation, and onResume replays the
 * current state. Tapping the grab timer calls grabRedEnp through the repository behind a shared
 * running flag. A successful grab saves the rain id and user id, which stops the countdown and
 * last-rain dialog from reappearing for that rain.
 */
package app.base2

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.dalvovex.LevelUpDialog
import app.constants.StringRes
import app.core.AppGlobals
import app.core.NavRoutes
import app.coroutine.baseCoroutineContext
import app.coroutine.collectWithLifecycle
import app.coroutine.tryCatchLaunch
import delegate.ActivityBindingDelegate
import app.dialog.ConfirmDialog
import app.redpacket.GrabSuccessDialog
import app.redpacket.ZenvoDexJackpotAdapter
import app.util.showTimingRedEnpDialog
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.lastRedEnpRainActivity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusUnCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GrabRedEnpOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedPack
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.TimingRedEnpEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.red_packet.treasurechest.PhChatTreasureChestDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.red_packet.treasurechest.TreasureChestErrorDialog
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.BaseMainActivity
import app.roulette.RouletteViewModel
import org.greenrobot.eventbus.Subscribe

/**
 * Overlay views come from NavRoutes classes built by reflection and are attached with
 * addContentView, so they sit above whatever layout the subclass sets.
 */
abstract class RedEnvelopeRainActivity : EventBusActivity() {

    /**
     * Each timer view is created once and then reused: later states hide it with GONE and cancel
     * its countdown instead of removing it.
     */
    private var preRainView: FloatingRainTimerView? = null
    private var rainingView: FloatingRainTimerView? = null
    /**
     * Subclasses and other callers can read the button, but only this class assigns it, inside
     * showTimingButton.
     */
    var floatButtonView: DraggableFloatingView? = null
        private set
    /**
     * Dialog references are kept so later state changes can dismiss them, and each show method
     * dismisses the previous instance first, keeping at most one of each kind on screen.
     */
    private var lastRainDialog: AlertDialog? = null
    private var preDialog: ConfirmDialog? = null
    private var grabDialog: ConfirmDialog? = null
    /**
     * Set in onPause and cleared in onResume; while true, Preparing, Grabbing and the idle branch
     * skip showing overlays, and onResume catches up by replaying the current state.
     */
    private var isActivityPaused = false
    /**
     * The view model is resolved lazily with the shared factory and scoped to this activity, so it
     * survives configuration changes.
     */
    private val rouletteViewModel: RouletteViewModel by run<ActivityBindingDelegate<RouletteViewModel>> {
        val factory = AppViewModelFactory.get()
        ActivityBindingDelegate { ViewModelProvider(this, factory).get(RouletteViewModel::class.java) }
    }

    /**
     * Called when the preparation timer reaches zero; the manager advances its state, and the
     * result comes back through onStateChangedFlow rather than being handled here.
     */
    private fun onPreCountDownEnd() {
        RedEnpRainManager.prepareCountDownEnd()
    }

    private fun onPreRainTimerClicked() {
        showGrabDialog()
    }

    /**
     * The loading dialog covers the gap between the countdown ending and the manager publishing
     * the next state.
     */
    private fun onCountDownEnd() {
        RedEnpRainManager.grabCountDownEnd()
        showGrabLoading()
    }

    /**
     * Guests never reach the network: a local failed result carrying guestGrabTip goes straight to
     * showGrabResult.
     */
    private fun onRainTimerClicked(view: FloatingRainTimerView) {
        if (LoginManager.isGuestLogin) {
            val data = GrabRedEnpOutput()
            data.msg = view.context.getString(StringRes.guestGrabTip)
            data.success = false
            showGrabResult(data)
        } else {
            requestRedEnp()
        }
    }

    /**
     * Same effect as the skip button in the grab dialog: the manager is told to skip this rain and
     * refresh its data.
     */
    private fun onCloseRain() {
        RedEnpRainManager.skipRedEnp = true
        RedEnpRainManager.updateRedEnpRainVO()
    }

    /**
     * Returns silently when the user is not logged in, there is no rain data, or features are
     * hidden.
     */
    private fun showPreRainView(data: TimelineOutput.RedEnpRainData?) {
        if (!LoginManager.isLogin) return
        if (data == null) return
        if (AppConfigManager.isFeaturesHiding) return

        // Remaining milliseconds measured against server-adjusted time: with start 1,000,000,
        // local now 990,000 and diffTime 5,000, adjusted now is 985,000 and time is 15,000.
        val time = (data.redenpStartTime ?: 0L) - (System.currentTimeMillis() - UserDataManager.diffTime)
        // The route class must have a Context constructor and extend FloatingRainTimerView,
        // otherwise reflection or the cast throws.
        if (preRainView == null) {
            val v = NavRoutes.redEnvelopeRainPrepareTimer
                .getConstructor(Context::class.java)
                .newInstance(this) as FloatingRainTimerView
            v.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            v.setTimer(time)
            v.onCountDownEnd = {
                onPreCountDownEnd()
            }

            v.onRainTimerClicked = {
                onPreRainTimerClicked()
            }
            preRainView = v
            addContentView(v, v.layoutParams)
        } else {
            // A view that already exists is only made visible again and restarted with the fresh
            // remaining time.
            preRainView?.visibility = View.VISIBLE
            preRainView?.setTimer(time)
        }
    }

    private fun showGrabLoading() {
        // Launched on the main dispatcher because it is reached from timer callbacks and touches
        // dialogs.
        lifecycleScope.launch(Dispatchers.Main) {
            if (preDialog?.isShowing == true) {
                preDialog?.dismiss()
            }
            preDialog = ConfirmDialog(this@RedEnvelopeRainActivity).apply {
                setTitle(getString(StringRes.redEnvelopeRainTitle))
                setMessage(
                    getString(
                        if (AppGlobals.countryTheme == "ph") {
                            StringRes.grabLoadingTipPh
                        } else {
                            StringRes.grabLoadingTip
                        }
                    )
                )
                setNegativeText(null)
                // The dialog cannot be dismissed by tapping outside, so it stays until code
                // dismisses it or a later state replaces it.
                setCanceledOnTouchOutside(false)
            }
            preDialog?.show()
        }
    }

    /**
     * Shown when the preparation timer is tapped; its positive button opts out of this rain.
     */
    private fun showGrabDialog() {
        lifecycleScope.launch(Dispatchers.Main) {
            if (grabDialog?.isShowing == true) {
                grabDialog?.dismiss()
            }
            grabDialog = ConfirmDialog(this@RedEnvelopeRainActivity).apply {
                setTitle(getString(StringRes.redEnvelopeRainTitle))
                setMessage(
                    getString(
                        if (AppGlobals.countryTheme == "ph") {
                            StringRes.preRainTipPh
                        } else {
                            StringRes.preRainTip
                        }
                    )
                )
                setNegativeText(getString(StringRes.preRainNegative))
                setPositiveText(getString(StringRes.skipRedEnvelope))
                setPositiveListener {
                    // Skipping sets the manager flag and refreshes its data, the same as closing
                    // the grab overlay.
                    RedEnpRainManager.skipRedEnp = true
                    RedEnpRainManager.updateRedEnpRainVO()
                    dismiss()
                }
                setCanceledOnTouchOutside(false)
            }
            grabDialog?.show()
        }
    }

    private fun showRainCountdown(data: TimelineOutput.RedEnpRainData?) {
        val lastRedEnpRainData = RedEnpRainManager.loadLastRedEnpRainData()
        // isGrab is true only when the saved record matches both this rain id and the current user
        // id, meaning the user already grabbed this rain, so no countdown is shown.
        val isGrab = if (lastRedEnpRainData?.redEnpRainId == data?.redenpId &&
            lastRedEnpRainData?.userId == UserDataManager.userInfo.userId.toString()
        ) {
            true
        } else {
            false
        }
        if (!LoginManager.isLogin) return
        if (data == null) return
        if (AppConfigManager.isFeaturesHiding) return
        if (isGrab) return

        // Same server-adjusted arithmetic as the preparation timer, but counted down to the rain's
        // end time.
        val time = (data.redenpEndTime ?: 0L) - (System.currentTimeMillis() - UserDataManager.diffTime)
        if (rainingView == null) {
            val v = NavRoutes.redEnvelopeRainGrabTimer
                .getConstructor(Context::class.java)
                .newInstance(this) as FloatingRainTimerView
            v.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
            )
            v.setTimer(time)
            v.onCountDownEnd = {
                onCountDownEnd()
            }

            // The view is passed along so the guest branch can read a string resource from its
            // context.
            v.onRainTimerClicked = { onRainTimerClicked(v) }
            v.onClose = { onCloseRain() }

            rainingView = v
            addContentView(v, v.layoutParams)
        } else {
            rainingView?.visibility = View.VISIBLE
            rainingView?.setTimer(time)
        }
    }

    /**
     * Shows the last-rain dialog only when there is no saved grab record for this rain and user,
     * the user is logged in, and this instance is the one lastRedEnpRainActivity() returns.
     */
    private fun showLastRainDialog(data: TimelineOutput.RedEnpRainData?) {
        if (AppConfigManager.isFeaturesHiding) return

        val lastRedEnpRainData = RedEnpRainManager.loadLastRedEnpRainData()
        val isShow = if (lastRedEnpRainData?.redEnpRainId == data?.redenpId &&
            lastRedEnpRainData?.userId == UserDataManager.userInfo.userId.toString()) {
            false
        } else {
            true
        }
        // The lastRedEnpRainActivity() identity check keeps other live instances of this activity
        // from opening a second copy of the dialog.
        if (isShow && LoginManager.isLogin && this === lastRedEnpRainActivity() && data != null) {
            // Open preparation, grab and last-rain dialogs are dismissed first, so only the new
            // dialog remains on screen.
            if (preDialog?.isShowing == true) {
                preDialog?.dismiss()
            }
            if (grabDialog?.isShowing == true) {
                grabDialog?.dismiss()
            }
            if (lastRainDialog?.isShowing == true) {
                lastRainDialog?.dismiss()
            }
            // Built by reflection through an (AppCompatActivity, RedEnpRainData) constructor and
            // cast to AlertDialog.
            val dlg = NavRoutes.redEnvelopeRainDialog
                .getConstructor(AppCompatActivity::class.java, TimelineOutput.RedEnpRainData::class.java)
                .newInstance(this, data) as AlertDialog
            lastRainDialog = dlg
            dlg.show()
        }
    }

    private fun onTimingButtonClicked(bonusUnCollectOutput: BonusUnCollectOutput?) {
        // Copies name and reward into timingRedEnpData marked uncollected; onResume shows the
        // timing dialog again while this value is non-null.
        RedEnpRainManager.timingRedEnpData = TimelineOutput.ActivityEventVO().apply {
            name = bonusUnCollectOutput?.t?.name
            reward = bonusUnCollectOutput?.t?.reward
            isCollected = "0"
        }
        showTimingRedEnpDialog()
    }

    private fun showTimingButton(bonusUnCollectOutput: BonusUnCollectOutput?) {
        if (!LoginManager.isLogin) return
        if (AppConfigManager.isFeaturesHiding) return
        // The button only appears on the home page of a BaseMainActivity; on any other page it is
        // hidden.
        if (this !is BaseMainActivity || BaseMainActivity.currentMainPage !is NavPage.Main.Home) {
            hideFloatButton()
            return
        }

        if (floatButtonView == null) {
            val draggableFloatingView = NavRoutes.timingRedEnvelope
                .getConstructor(Context::class.java)
                .newInstance(this) as DraggableFloatingView
            draggableFloatingView.layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT,
            )
            floatButtonView = draggableFloatingView
            // The click listener is bound once and reads the latest stored bonus data on each tap.
            // Later calls only make the view visible again.
            floatButtonView?.setOnClickListener {
                onTimingButtonClicked(RedEnpRainManager.bonusUnCollectOutput)
            }
            addContentView(floatButtonView, floatButtonView?.layoutParams)
        } else {
            floatButtonView?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides without removing the view, so showTimingButton can reuse the same instance later.
     */
    fun hideFloatButton() {
        floatButtonView?.visibility = View.GONE
    }

    private fun observeLevelUpFlow() {
        UserMessageService.returnEventLevelUpFlow.collectWithLifecycle(this) {
            // Reuse the dialog already attached under this tag, otherwise create a new one
            val tag = LevelUpDialog::class.java.simpleName
            val fragmentManager = supportFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? LevelUpDialog
            if (existing != null) {
                // If a dialog is already attached under the tag but not visible, its Dialog is
                // shown again, so no second fragment is added with the same tag.
                if (!existing.isVisible) {
                    existing.dialog?.show()
                }
                return@collectWithLifecycle
            }
            LevelUpDialog::class.java.getConstructor().newInstance().apply {
                arguments = null
            }.show(fragmentManager, tag)
        }
    }

    private fun observeRewardFlow() {
        rouletteViewModel.bonusState.collectWithLifecycle(this) { response ->
            floatButtonView?.bringToFront()
            when (response) {
                is RepoApiResult.Success -> {
                    // The timing feature is on only when floatButton equals "1"; the response is
                    // stored so later taps and the idle branch of handleRainState can use it.
                    RedEnpRainManager.isOpenTimingRedEnp = response.data?.t?.floatButton == "1"
                    RedEnpRainManager.bonusUnCollectOutput = response.data
                    if (response.data?.t?.floatButton == "1") {
                        val status = RedEnpRainManager.onStateChangedFlow.value
                        // The button is shown only while no rain is active, meaning Idle or
                        // Closed; in every other state handleRainState keeps it hidden.
                        if (status == RedEnpRainManager.State.Idle || status == RedEnpRainManager.State.Closed) {
                            if (!isActivityPaused) {
                                showTimingButton(response.data)
                            }
                        }
                    } else {
                        hideFloatButton()
                    }
                }

                is RepoApiResult.Error -> {
                    // An error turns the timing feature off; any other result variant is ignored.
                    RedEnpRainManager.isOpenTimingRedEnp = false
                    hideFloatButton()
                }

                else -> {}
            }
        }
    }

    /**
     * Maps each rain state to the overlays that match it; called from the state collector and
     * again from onResume.
     */
    private fun handleRainState(status: RedEnpRainManager.State) {
        when (status) {
            RedEnpRainManager.State.Preparing -> {
                hideFloatButton()
                if (!isActivityPaused) {
                    showPreRainView(RedEnpRainManager.redEnpRainInfoOutput)
                }
            }

            // Raining hides the preparation timer and grab dialog and opens the last-rain dialog,
            // and unlike the other states this is not blocked while paused.
            RedEnpRainManager.State.Raining -> {
                hideFloatButton()
                preRainView?.visibility = View.GONE
                preRainView?.cancelCountDown()
                grabDialog?.dismiss()
                grabDialog = null
                showLastRainDialog(RedEnpRainManager.redEnpRainInfoOutput)
            }

            // Grabbing also closes the last-rain dialog before showing the grab countdown.
            RedEnpRainManager.State.Grabbing -> {
                hideFloatButton()
                preRainView?.visibility = View.GONE
                preRainView?.cancelCountDown()
                grabDialog?.dismiss()
                grabDialog = null
                lastRainDialog?.dismiss()
                lastRainDialog = null
                if (!isActivityPaused) {
                    showRainCountdown(RedEnpRainManager.redEnpRainInfoOutput)
                }
            }

            else -> {
                preRainView?.visibility = View.GONE
                preRainView?.cancelCountDown()
                grabDialog?.dismiss()
                grabDialog = null
                lastRainDialog?.dismiss()
                lastRainDialog = null
                rainingView?.visibility = View.GONE
                rainingView?.cancelCountDown()
                if (RedEnpRainManager.isOpenTimingRedEnp && !isActivityPaused) {
                    showTimingButton(RedEnpRainManager.bonusUnCollectOutput)
                } else {
                    hideFloatButton()
                }
            }
        }
    }

    private fun observeRainState() {
        RedEnpRainManager.onStateChangedFlow.collectWithLifecycle(this) { status ->
            handleRainState(status)
        }
    }

    override fun onPause() {
        super.onPause()
        isActivityPaused = true
    }

    override fun onResume() {
        super.onResume()
        isActivityPaused = false
        // Raining is skipped on resume, so returning to the activity does not by itself reopen the
        // last-rain dialog.
        val currentStatus = RedEnpRainManager.onStateChangedFlow.value
        if (currentStatus != RedEnpRainManager.State.Raining) {
            handleRainState(currentStatus)
        }
        RedEnpRainManager.updateRedEnpRainVO()
        // Draggable overlays are moved back to their saved positions each time the activity
        // resumes.
        preRainView?.restorePosition()
        floatButtonView?.restorePosition()
        if (RedEnpRainManager.timingRedEnpData != null) {
            showTimingRedEnpDialog()
        }
    }

    private fun requestRedEnp() {
        // The manager-wide flag blocks repeated taps, and calls from other activities, while a
        // grab request is still running.
        if (RedEnpRainManager.mIsGetRedEnpRunning) return
        val redEnpId = RedEnpRainManager.redEnpRainInfoOutput?.redenpId.toString()
        tryCatchLaunch(
            start = {
                RedEnpRainManager.mIsGetRedEnpRunning = true
            },
            error = {
                withContext(Dispatchers.Main + baseCoroutineContext()) {
                    Log.e("BaseActivity", "领取红包接口 失敗!!!")
                    // The flag is cleared on error, on success and again in onCompletion, so it is
                    // also reset when the flow ends without either callback running.
                    RedEnpRainManager.mIsGetRedEnpRunning = false
                    val data = GrabRedEnpOutput()
                    data.success = false
                    data.msg = it.toErrorOutput().msg
                    showGrabResult(data)
                }
            },
            main = {
                AppViewModelFactory.get().luckyRepository.grabRedEnp(redEnpId)
            },
            success = {
                withContext(Dispatchers.Main + baseCoroutineContext()) {
                    Log.i("BaseActivity", "獲取 领取红包接口 成功!!!")
                    RedEnpRainManager.mIsGetRedEnpRunning = false
                    // A failed call and a response with success not true both go to
                    // showGrabResult, which shows the server message.
                    if (it.success == true) {
                        showGrabSuccessDialog(it)
                    } else {
                        showGrabResult(it)
                    }
                }
            }).onCompletion { RedEnpRainManager.mIsGetRedEnpRunning = false }.launchIn(lifecycleScope)
    }

    private fun showGrabSuccessDialog(data: GrabRedEnpOutput) {
        if (AppGlobals.countryTheme == "ph") {
            // A missing grab amount is shown as 0.0.
            val money = data.t?.grabMoney ?: 0.0
            val dialog = PhChatTreasureChestDialog.newInstance(
                true,
                money
            )
            dialog.setChatData(
                ChatManager.chatConfigOutput?.token,
                RedPack(),
                PhChatTreasureChestDialog.ChatFrom.CHAT
            )
            dialog.setCallback(PhChatCallback())
            dialog.show(supportFragmentManager, null)
        } else {
            val dialog = GrabSuccessDialog(this, data).apply {
                setListener(object : GrabSuccessDialog.Listener {
                    override fun onComplete() {
                        // Recording the grab runs on Dispatchers.Default, off the main thread.
                        this@RedEnvelopeRainActivity.lifecycleScope.launch(Dispatchers.Default + baseCoroutineContext()) {
                            RedEnpRainManager.grabbedRedEnp = true
                            RedEnpRainManager.updateRedEnpRainVO()
                            // The saved (userId, rainId) pair is what showRainCountdown and
                            // showLastRainDialog compare against to suppress repeat prompts.
                            RedEnpRainManager.saveLastRedEnpRainData(
                                UserDataManager.userInfo.userId.toString(),
                                RedEnpRainManager.redEnpRainInfoOutput?.redenpId
                            )
                        }
                    }
                })
            }
            dialog.show()
        }
    }

    private fun showGrabResult(data: GrabRedEnpOutput) {
        if (AppGlobals.countryTheme == "ph") {
            val dialog = TreasureChestErrorDialog.newInstance(data)
            dialog.show(supportFragmentManager, null)
        } else {
            // Every theme except "ph" shows the result through ZenvoDexJackpotAdapter.
            ZenvoDexJackpotAdapter(this, data).show()
        }
    }

    /**
     * A nested, non-inner class, so it holds no reference to the activity and works only through
     * the global managers; both callbacks write the same grab record.
     */
    private class PhChatCallback : PhChatTreasureChestDialog.Callback {
        override fun onGrabbed() {
            RedEnpRainManager.grabbedRedEnp = true
            RedEnpRainManager.updateRedEnpRainVO()
            RedEnpRainManager.saveLastRedEnpRainData(
                UserDataManager.userInfo.userId.toString(),
                RedEnpRainManager.redEnpRainInfoOutput?.redenpId
            )
        }

        override fun onComplete() {
            RedEnpRainManager.grabbedRedEnp = true
            RedEnpRainManager.updateRedEnpRainVO()
            RedEnpRainManager.saveLastRedEnpRainData(
                UserDataManager.userInfo.userId.toString(),
                RedEnpRainManager.redEnpRainInfoOutput?.redenpId
            )
        }
    }

    /**
     * EventBus delivers this on the main thread; only TIMING events act, and only after the first
     * timing event, on the instance returned by lastRedEnpRainActivity().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TimingRedEnpEvent) {
        if (event.type == TimingRedEnpEvent.Type.TIMING) {
            if (!RedEnpRainManager.isFirstTimingRedEnp) {
                if (this === lastRedEnpRainActivity()) {
                    showTimingRedEnpDialog()
                    if (LoginManager.isUserLogin) {
                        // The bonus fetch runs only for full user logins, and its result comes
                        // back through bonusState in observeRewardFlow.
                        rouletteViewModel.fetchUncollectedBonus()
                    }
                }
            }
        }
    }

    private fun observeFlow() {
        // An emission on either shared flow raises the matching overlays above views added after
        // them.
        primaryFlow.collectWithLifecycle(this) {
            preRainView?.bringToFront()
            rainingView?.bringToFront()
        }

        secondaryFlow.collectWithLifecycle(this) {
            floatButtonView?.bringToFront()
        }

        // A successful red-envelope result hides the timing button.
        rouletteViewModel.redEnvelopeState.collectWithLifecycle(this) {
            when (it) {
                is RepoApiResult.Success -> {
                    hideFloatButton()
                }

                else -> {}
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All collectors start here, so every overlay reacts from the first state the activity
        // observes.
        observeFlow()
        observeRewardFlow()
        observeRainState()
        observeLevelUpFlow()
    }

    companion object {
        /**
         * Shared by all instances; with no replay or buffer, an emit suspends until current
         * collectors receive it and is lost when no collector exists.
         */
        val primaryFlow = MutableSharedFlow<Unit>()
        val secondaryFlow = MutableSharedFlow<Unit>()
    }

}
