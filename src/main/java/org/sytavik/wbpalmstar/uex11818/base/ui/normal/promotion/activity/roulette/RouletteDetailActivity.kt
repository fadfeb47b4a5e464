/*
 * Runs a roulette promotion screen: a spinning wheel, reward progress toward a withdrawal limit, a
 * countdown to the end time, rule text and a three-tab information list. onResume shows the
 * loading dialog and asks the view model for fresh data, and the collectors set up in onCreate
 * push each result into the views. A pointer click lowers the counter shown, starts the wheel,
 * sets drawPending and calls drawLottery. awardRecordState then stores pendingReward and rolls the
 * wheel to the result, and the wheel's scroll-finish callback refetches the roulette. That fetch's
 * bindRouletteData opens the win dialog and updates the counter after a delay. awardJob holds the
 * list's auto-scroll loop, which selectTab restarts on each tab change.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller
import app.base2.EventBusActivity
import databinding.ActivityRouletteDetailBinding
import delegate.LazyDelegate
import app.dialog.ConfirmDialog
import app.chat.DensityUtils
import extensions.formatNumber
import extensions.formatString
import extensions.navigate
import extensions.playClickEffect
import extensions.showRegister
import extensions.statusBarHeight
import extensions.toast
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.constants.ColorRes
import app.constants.DrawableRes
import app.constants.StringRes
import roulette.RouletteAdapter
import roulette.RouletteInformationItem
import app.roulette.RouletteViewModel
import roulette.RouletteWinDialog
import app.roulette.RouletteWithdrawDialog
import util.collectIn
import util.launchContext
import util.loadImage
import util.setAllMargins
import util.setMargins
import util.setViewHeight
import util.setViewSize
import by.kirich1409.viewbindingdelegate.CreateMethod
import app.viewmodel.AppViewModelFactory
import java.util.Locale
import java.util.TimeZone
import kotlin.math.roundToInt

class RouletteDetailActivity : EventBusActivity() {

    /**
     * Resolved lazily through ViewModelProvider with the shared factory, so every access within
     * this activity's ViewModelStore returns the same RouletteViewModel.
     */
    private val viewModel: RouletteViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, LazyDelegate<RouletteViewModel>> { factory ->
        LazyDelegate { ViewModelProvider(this, factory)[RouletteViewModel::class.java] }
    }
    /**
     * The let fixes createMethod to INFLATE, so the first access inflates a fresh layout from
     * layoutInflater; onCreate reads binding before calling setContentView with its root.
     */
    private val binding: ActivityRouletteDetailBinding by CreateMethod.INFLATE.let<CreateMethod, LazyDelegate<ActivityRouletteDetailBinding>> { createMethod ->
        LazyDelegate {
            if (createMethod == CreateMethod.INFLATE) {
                ActivityRouletteDetailBinding.inflate(layoutInflater)
            } else {
                ActivityRouletteDetailBinding.bind(findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
            }
        }
    }
    /**
     * One adapter instance is shared by rvInformation, selectTab and bindPrizeInfo; its
     * pageConfig.pageSize sets both the placeholder count and the visible count.
     */
    private val adapter: RouletteAdapter by lazy { RouletteAdapter() }
    private val pageHelper: LinearSmoothScroller by lazy {
        object : LinearSmoothScroller(this) {}
    }
    /**
     * Built during construction, which forces the lazy adapter into being at that point; one dash
     * row per page slot, so a pageSize of 3 would give three rows, shown whenever a tab's source
     * list is empty.
     */
    private val placeholderItems = mutableListOf<RouletteInformationItem>().apply {
        for (i in 0 until adapter.pageConfig.pageSize) { add(RouletteInformationItem("------", "------", "------")) }
    }
    /**
     * Holds the auto-scroll coroutine from collectWhenStarted; selectTab and onDestroy cancel it,
     * so a new loop does not run beside an old one.
     */
    private var awardJob: Job? = null
    private var rewardJob: Job? = null
    private var countDownTimer: CountDownTimer? = null
    private var moneyAnimator: ValueAnimator? = null
    private var secondaryAnimator: ValueAnimator? = null
    /**
     * Set by the pointer click just before drawLottery; the next bindRouletteData clears it and
     * waits 4000 ms before refreshing the counter from PromotionManager.
     */
    private var drawPending = false
    /**
     * Prize amount taken from awardRecordState; the next bindRouletteData shows it in a win dialog
     * and resets it to 0.0, so 0.0 means there is no prize to show.
     */
    private var pendingReward = 0.0

    // Converts dp to px, rounding tiny positive values up to one pixel
    private fun dp(value: Float): Int {
        // With density 2.75, a value of 0.3 gives 0.825 px, which is raised to 1; a value of 4
        // gives 11. Negative inputs keep their sign, so dp(-7f) at density 2 is -14.
        val px = value * DensityUtils.density
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * Double overload for half-dp sizes such as 1.5 and 34.5, with the same one-pixel floor; 34.5
     * at density 2 gives 69.
     */
    private fun dp(value: Double): Int {
        val px = DensityUtils.density * value
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    // Shows the dialog already attached under its class tag, or creates and shows a new one
    private inline fun <reified T : DialogFragment> showOrCreateDialog(): T {
        // The tag is the class's simple name, so repeated calls for one dialog type reuse the
        // attached fragment instead of stacking copies; a hidden one has its dialog shown again.
        val tag = T::class.java.simpleName
        val fragmentManager = supportFragmentManager
        val fragment = fragmentManager.findFragmentByTag(tag)
        if (fragment != null) {
            val existing = fragment as? T
            if (existing != null) {
                if (!existing.isVisible) existing.dialog?.show()
                return existing
            }
        }
        // Reached when nothing is attached under the tag, or when the fragment there is of another
        // type. Reflection needs a public no-argument constructor, and callers set prize type and
        // amount on the returned dialog after show() has run.
        return T::class.java.getConstructor().newInstance().apply {
            arguments = null
            show(fragmentManager, tag)
        }
    }

    /**
     * A null payload leaves every view as it is. Otherwise it fills the counter, the win dialog,
     * the animated amount, progress, the withdraw state, the finger hint, the countdown and the
     * rules, all from one roulette response.
     */
    private fun bindRouletteData(c: ActivityRouletteDetailBinding, data: RouletteOutput.Data?) {
        if (data == null) return
        // Launched so that the 4 s wait after a draw does not hold back the rest of the binding;
        // guests always see a counter of 1.
        lifecycleScope.launch(launchContext()) {
            if (drawPending) {
                drawPending = false
                delay(4000L)
            }
            c.rouletteView.setRouletteCounter(if (LoginManager.isGuestLogin()) 1L else PromotionManager.getDrawTimes())
        }
        // At most one dialog per bind: a pending prize wins over the reached-goal dialog, which
        // also needs status 2 and isRouletteCloseAtSameDay to return false.
        if (pendingReward != 0.0) {
            showOrCreateDialog<RouletteWinDialog>().run {
                setWinPrizeType(WinPrizeType.PRIZE)
                setPrizeAmount(pendingReward)
            }
            pendingReward = 0.0
        } else if (data.status == 2 && !PromotionManager.isRouletteCloseAtSameDay(this)) {
            showOrCreateDialog<RouletteWinDialog>().run {
                setWinPrizeType(WinPrizeType.REACHED_GOAL)
            }
        }
        c.tvSign.alpha = 1f
        c.tvPrize.run {
            alpha = 1f
            moneyAnimator?.cancel()
            moneyAnimator = null
            // Counts from 0 up to rewardMoney over 2 s on every bind, cancelling the previous
            // animator first so two animators never write the text at once; a null reward animates
            // to 0.
            ValueAnimator.ofFloat(0f, data.rewardMoney?.toFloat() ?: 0f).apply {
                duration = 2000L
                addUpdateListener { animator ->
                    text = (animator.animatedValue as Float).formatNumber()
                }
            }.also {
                moneyAnimator = it
                it.start()
            }
        }
        // The limit comes from the response, then from PromotionManager, then 0.0; the rule text
        // below uses the same chain.
        c.tvPrizeLimit.run {
            text = "/ ${
                (data.rewardMoneyLimit ?: PromotionManager.getRewardMoneyLimit() ?: 0.0).formatNumber()
            }"
        }
        // Percent capped at 100, for example a reward of 30 against a limit of 120 gives 25, so
        // withdraw stays dimmed at 0.4 and unclickable; a reward of 150 gives 125, capped to 100,
        // which enables it.
        if (data.rewardMoneyLimit != null) {
            val currentMoney = data.rewardMoney ?: 0.0
            val progress = (currentMoney / data.rewardMoneyLimit!! * 100).coerceAtMost(100.0)
            c.progressIndicator.setProgressCompat(progress.toInt(), false)
            c.tvWithdraw.isClickable = progress >= 100.0
            c.tvWithdraw.alpha = if (progress >= 100.0) 1f else 0.4f
        } else {
            c.progressIndicator.setProgressCompat(0, false)
            c.tvWithdraw.isClickable = false
            c.tvWithdraw.alpha = 0.4f
        }
        // The pulsing click effect and the finger hint appear only when both values are present
        // and the reward has reached the limit; otherwise the pulse is cleared so it does not keep
        // running hidden.
        if (data.rewardMoney != null && data.rewardMoneyLimit != null && data.rewardMoneyLimit!! - data.rewardMoney!! <= 0) {
            c.vClickEffect.run {
                visibility = View.VISIBLE
                startScaleAnimation(this)
                c.vFinger.visibility = View.VISIBLE
            }
        } else {
            c.vClickEffect.clearAnimation()
            c.vClickEffect.visibility = View.GONE
            c.vFinger.visibility = View.GONE
        }
        // Each bind replaces the timer and blanks the label, so a response without endTime leaves
        // the deadline empty.
        countDownTimer?.cancel()
        countDownTimer = null
        c.tvDeadline.text = ""
        data.endTime?.let { endTime ->
            countDownTimer = object : CountDownTimer(endTime.toLong() - System.currentTimeMillis(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // For example 3725000 ms left gives 3725 s and shows 01:02:05; hours do not
                    // wrap, so 90000 s shows 25:00:00.
                    val seconds = millisUntilFinished / 1000
                    c.tvDeadline.text = String.format(
                        Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
                    )
                }

                override fun onFinish() {
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        }
        c.tvRule.text = "${getString(StringRes.roulette_rule_1)}\n${getString(StringRes.roulette_rule_2)}\n${getString(StringRes.roulette_rule_3)}\n${
            getString(
                StringRes.roulette_rule_4, AppConfigManager.currencySign +
                    (data.rewardMoneyLimit ?: PromotionManager.getRewardMoneyLimit() ?: 0.0).formatNumber(0)
            )
        }\n${getString(StringRes.roulette_rule_5, data.cycleDays)}\n${getString(StringRes.roulette_rule_6)}\n${getString(StringRes.roulette_rule_7, AppConfigManager.appConfig.platformName)}"
    }

    /**
     * Runs on each prizeListState emission; selectTab returns at once if this tab is already
     * selected, so repeated emissions do not reset the list.
     */
    private fun showActivityInformation(s1: ActivityRouletteDetailBinding) {
        selectTab(s1.tvActivityInformation)
    }

    private fun showLoginDialog() {
        // The positive button opens the register flow through showRegister(true, false), then
        // closes this dialog.
        ConfirmDialog(this).apply {
            setTitle(null)
            setMessage(getString(StringRes.login_required))
            setPositiveText(getString(StringRes.login))
            setPositiveListener {
                this@RouletteDetailActivity.showRegister(true, false)
                dismiss()
            }
        }.show()
    }

    /**
     * repeatOnLifecycle cancels the loop when the activity stops and starts it again when it
     * returns to STARTED. Each pass scrolls by the first visible child's height, one row, and by 0
     * when the list has no children.
     */
    private fun collectWhenStarted(c: ActivityRouletteDetailBinding) {
        awardJob = Job()
        awardJob = lifecycleScope.launch(launchContext()) {
            this@RouletteDetailActivity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Keeps the information list scrolling while the screen is visible
                while (true) {
                    delay(3000L)
                    c.rvInformation.smoothScrollBy(0, c.rvInformation.getChildAt(0)?.height ?: 0)
                }
            }
        }
    }

    companion object {
        /**
         * Eight empty prize entries, given to the wheel when the prize list is empty so it still
         * has segments to draw.
         */
        private val defaultPrizes = List(8) { RoulettePrizeOutput.Data() }
    }

    /**
     * Grows to 1.5 times its size around the view's centre in 500 ms and reverses forever, until
     * bindRouletteData calls clearAnimation.
     */
    private fun startScaleAnimation(view: View) {
        ScaleAnimation(
            1f, 1.5f, 1f, 1.5f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).also {
            it.duration = 500L
            it.fillAfter = false
            it.repeatMode = Animation.REVERSE
            it.repeatCount = Animation.INFINITE
            view.startAnimation(it)
        }
    }

    /**
     * Runs on every onResume, so coming back after logging in swaps the banner for the top info
     * block.
     */
    private fun updateTopInfoVisibility(s1: ActivityRouletteDetailBinding) {
        if (LoginManager.isUserLogin()) {
            s1.clTopInfo.visibility = View.VISIBLE
            s1.vAgentInviteStroke.visibility = View.VISIBLE
            s1.ivBanner.visibility = View.GONE
        } else {
            s1.clTopInfo.visibility = View.GONE
            s1.vAgentInviteStroke.visibility = View.GONE
            s1.ivBanner.visibility = View.VISIBLE
        }
    }

    /**
     * Fills the shared adapter from the source that belongs to the clicked tab, resets the list,
     * restarts auto-scroll and restyles the tabs. Re-clicking the selected tab does nothing, so
     * callers that need a refresh clear isSelected first, as the winningState collector does.
     */
    private fun selectTab(view: TextView) {
        val s1 = binding
        s1.llNoData.visibility = View.GONE
        when (view.id) {
            s1.tvActivityInformation.id -> {
                if (s1.tvActivityInformation.isSelected) return
                // Activity information: each winner becomes a row of phone, winning label and
                // reached amount; an empty list shows placeholders.
                adapter.setData(
                    if (PromotionManager.getRouletteWinningList().isEmpty()) placeholderItems
                    else PromotionManager.getRouletteWinningList().map {
                        RouletteInformationItem(
                            it.phone ?: "",
                            getString(StringRes.roulette_winning_label),
                            it.activityReachMoney?.formatNumber() ?: ""
                        ) },
                    RouletteActivityInformationType.ACTIVITY_INFORMATION
                )
            }

            s1.tvMyDetails.id -> {
                if (s1.tvMyDetails.isSelected) return
                // My details: each prize row shows its creation time with seconds in the app's
                // configured timezone, an empty middle column and the formatted prize spec.
                adapter.setData(
                    if (viewModel.prizeList.isEmpty()) placeholderItems
                    else viewModel.prizeList.map {
                        RouletteInformationItem(
                            TimeUtil.formatTimestamp(it.createdAt?.toLong() ?: 0L, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone(AppConfigManager.timezone())),
                            "",
                            it.prizeSpec?.formatString() ?: ""
                        ) },
                    RouletteActivityInformationType.REWARD
                )
            }

            s1.tvAwardRecord.id -> {
                if (s1.tvAwardRecord.isSelected) return
                // Award records show the no-data panel and an empty list instead of placeholders;
                // rows carry the time without seconds, the prize spec and the reward status as
                // text, with "0" when it is missing.
                if (viewModel.awardRecords.isEmpty()) {
                    s1.llNoData.visibility = View.VISIBLE
                    adapter.setData(emptyList())
                } else {
                    adapter.setData(
                        if (viewModel.awardRecords.isEmpty()) placeholderItems
                        else viewModel.awardRecords.map {
                            RouletteInformationItem(
                                TimeUtil.formatTimestamp(it.createdAt?.toLong() ?: 0L, "yyyy-MM-dd HH:mm", TimeZone.getTimeZone(AppConfigManager.timezone())),
                                it.prizeSpec?.formatString() ?: "",
                                it.rewardStatus?.toString() ?: "0"
                            ) },
                        RouletteActivityInformationType.AWARD_RECORD
                    )
                }
            }
        }
        // After any tab switch the old scroll loop stops, the visible count goes back to one page
        // and the list returns to the top.
        awardJob?.cancel()
        awardJob = null
        adapter.setVisibleCount(adapter.pageConfig.pageSize)
        s1.rvInformation.run {
            scrollToPosition(0)
            // Auto-scroll runs only when the list is longer than one page and the tab is not award
            // records; that tab is the only one the user can scroll, and reaching its bottom loads
            // more records through the scroll listener.
            if (this@RouletteDetailActivity.adapter.items.size > this@RouletteDetailActivity.adapter.pageConfig.pageSize && view.id != s1.tvAwardRecord.id) collectWhenStarted(s1)
            setTouchable(view.id == s1.tvAwardRecord.id)
        }
        // Clearing all three tabs before styling the chosen one leaves exactly one tab selected.
        deselectTab(s1.tvActivityInformation)
        deselectTab(s1.tvMyDetails)
        deselectTab(s1.tvAwardRecord)
        view.run {
            isSelected = true
            alpha = 1f
            setTextColor(context.getColor(ColorRes.tab_selected_text))
            setBackgroundResource(DrawableRes.bg_tab_selected)
        }
    }

    private fun deselectTab(view: TextView) {
        view.apply {
            isSelected = false
            alpha = 0.6f
            setTextColor(context.getColor(ColorRes.tab_unselected_text))
            setBackgroundResource(ColorRes.tab_unselected_background)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is drawn full-screen behind a transparent status bar, and initViews sizes
        // vStatusBar to the status bar height to keep content clear of it.
        setContentView(binding.root)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        val d = binding
        d.initViews()
        // Runs after initViews because setOnClickListener makes tvWithdraw clickable, and
        // bindPrizeInfo then turns that off until progress reaches 100.
        d.bindPrizeInfo()
        // Each roulette emission requests the reward list for its id (0 when missing), binds the
        // data, then hides the loading dialog that onResume showed.
        viewModel.rewardListState.collectIn(this) { data ->
            viewModel.fetchRewardList(data.id ?: 0L)
            bindRouletteData(d, data)
            loadingDialog.setShowing(false)
        }
        viewModel.refreshState.collectIn(this) { prizes ->
            d.rouletteView.setPrizeList(prizes.ifEmpty { defaultPrizes })
        }
        // Stores the prize before rolling, so the bind that follows the spin (scroll finish, then
        // fetchRoulette, then rewardListState) can show it; a null first value throws on the !!
        // cast.
        viewModel.awardRecordState.collectIn(this) { result ->
            pendingReward = result.second ?: 0.0
            d.rouletteView.rollTo(result.first!!.toLong())
        }
        viewModel.prizeListState.collectIn(this) { showActivityInformation(d) }
        viewModel.winningState.collectIn(this) {
            lifecycleScope.launch(launchContext()) {
                // Refreshes the award record tab only while it is showing, clearing isSelected so
                // that selectTab does not return early.
                if (d.tvAwardRecord.isSelected) {
                    d.tvAwardRecord.isSelected = false
                    selectTab(d.tvAwardRecord)
                }
            }
        }
        // On an error the wheel stops, and the counter goes back to PromotionManager's value,
        // undoing the click's local decrement. When the second value is true, closing the error
        // dialog navigates home.
        viewModel.userCycleState.collectIn(this) { error ->
            loadingDialog.setShowing(false)
            d.rouletteView.stopRolling()
            d.rouletteView.setRouletteCounter(PromotionManager.getDrawTimes())
            showErrorDialogWithListener(error.first?.msg) {
                if (error.second) navigate(NavPage.Main.Home())
            }
        }
    }

    override fun onDestroy() {
        // Releases the popup-notice lock and cancels every job, timer and animator held in fields
        // before the activity goes away.
        MessageManager.setPopupNoticeLock(false)
        awardJob?.cancel()
        awardJob = null
        rewardJob?.cancel()
        rewardJob = null
        countDownTimer?.cancel()
        countDownTimer = null
        moneyAnimator?.cancel()
        moneyAnimator = null
        secondaryAnimator?.cancel()
        secondaryAnimator = null
        super.onDestroy()
    }

    override fun onPause() {
        MessageManager.setPopupNoticeLock(false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The popup-notice lock is held only while the screen is resumed; onPause and onDestroy
        // release it.
        MessageManager.setPopupNoticeLock(true)
        updateTopInfoVisibility(binding)
        loadingDialog.setShowing(true)
        // Every resume fetches again, so coming back to the screen refreshes it; award records
        // load only when logged in.
        viewModel.fetchRoulette()
        viewModel.fetchRoulettePrize()
        viewModel.fetchRouletteWinningList()
        if (LoginManager.isLogin()) viewModel.loadAwardRecords()
    }

    /**
     * Sets the waiting state shown before data arrives: dashes for the amount, dimmed labels, a
     * disabled withdraw button, zero progress and placeholder rows.
     */
    private fun ActivityRouletteDetailBinding.bindPrizeInfo() {
        tvSign.apply {
            text = AppConfigManager.currencySign
            alpha = 0.6f
        }
        tvPrize.run {
            text = "----------"
            alpha = 0.6f
        }
        tvWithdraw.isClickable = false
        tvWithdraw.alpha = 0.4f
        progressIndicator.setProgressCompat(0, false)
        adapter.setData(placeholderItems)
        llNoData.visibility = View.GONE
        PromotionManager.getPromotionRoulette()?.activityDesc?.also {
            // A description that is empty or the literal text "null" is ignored; escaped \n
            // sequences become real line breaks.
            if (it.isNotEmpty() && it != "null") {
                tvActivityDesc.text = PromotionManager.getPromotionRoulette()?.activityDesc?.replace("\\n", "\n")
            }
        }
    }

    /**
     * Applies the dp sizes, margins and padding through dp(), and wires every click and scroll
     * listener; it must run before the collectors deliver data.
     */
    private fun ActivityRouletteDetailBinding.initViews() {
        vStatusBar.setViewHeight(statusBarHeight())
        ivBackground.loadImage(
            OnlineResourceManager.staticRouletteUrl(OnlineResourceManager.RouletteType.DETAIL, "bg_roulette_detail_full_screen"),
            onLoaded = { drawable ->
                // Scales the full-screen background to a 390dp wide design
                val scale = dp(390f).toFloat() / drawable.intrinsicWidth
                ivBackground.scaleType = ImageView.ScaleType.MATRIX
                ivBackground.imageMatrix = Matrix().apply { setScale(scale, scale) }
            }
        )
        ivBack.run {
            setViewSize(dp(36f), dp(36f))
            setMargins(start = dp(4f), top = dp(7f))
            dp(8f).let { setPadding(it, it, it, it) }
            setOnClickListener {
                this@RouletteDetailActivity.finish()
            }
        }
        ivRules.run {
            setViewSize(dp(28f), dp(28f))
            dp(6f).let { setPadding(it, it, it, it) }
            setOnClickListener {
                // Scrolls the page so that the rules title comes into view.
                scrollView.smoothScrollTo(tvRuleTitle.x.toInt(), tvRuleTitle.y.toInt())
            }
        }
        tvSign.setMargins(start = dp(32f))
        tvPrize.setMargins(dp(3f), dp(76f), dp(4f))
        tvWithdraw.run {
            setViewSize(dp(89f), dp(28f))
            setMargins(end = dp(32f))
            setPadding(dp(8f), 0, dp(8f), 0)
            setOnClickListener {
                // The button is clickable only once bindRouletteData sees progress reach 100; the
                // click then opens the withdraw dialog or reuses an attached one.
                showOrCreateDialog<RouletteWithdrawDialog>()
            }
        }
        vClickEffect.setViewSize(dp(40f), dp(40f))
        vFinger.run {
            setViewSize(dp(23f), dp(41f))
            setMargins(start = dp(30f), top = dp(10f))
        }
        progressIndicator.run {
            setViewSize(dp(326f), dp(6f))
            setMargins(top = dp(115f))
            trackThickness = dp(6f)
            trackCornerRadius = dp(4f)
        }
        tvDeadline.setMargins(top = dp(8f))
        vAgentInviteStroke.run {
            setViewSize(dp(358f), dp(48f))
            // Fades from fully visible to invisible every 150 ms and restarts, which makes the
            // stroke blink.
            val animation = AlphaAnimation(1f, 0f)
            animation.repeatCount = Animation.INFINITE
            animation.duration = 150L
            startAnimation(animation)
        }
        ivBanner.run {
            setViewSize(dp(366f), dp(136f))
            setMargins(top = dp(32f))
            // The banner image is chosen by the current locale's image language code.
            loadImage(
                OnlineResourceManager.staticRouletteUrl(
                    OnlineResourceManager.RouletteType.DETAIL,
                    "ic_roulette_detail_banner_${AppConfigManager.currentLocaleType.getImageLangCode()}"
                )
            )
        }
        tvDesc2.setMargins(dp(20f), dp(524f), dp(20f))
        vInvite.run {
            setViewSize(dp(350f), dp(40f))
            setMargins(top = dp(16f))
            setOnClickListener {
                // Visitors who are not logged in as users get the login dialog. Logged-in users
                // get the invite dialog, built by reflection with true, the app sort and the link,
                // with missing values passed as empty strings; when there is no roulette data,
                // nothing happens.
                if (!LoginManager.isUserLogin()) {
                    this@RouletteDetailActivity.showLoginDialog()
                } else {
                    PromotionManager.getRouletteData()?.run {
                        (NavRoutes.getInviteFriendDialogFragment().getDeclaredConstructor(
                            Boolean::class.java,
                            String::class.java,
                            String::class.java
                        ).newInstance(
                            true,
                            promoteAppSort ?: "",
                            promotionLink ?: ""
                        ) as DialogFragment).show(supportFragmentManager, "InviteFriendDialog")
                    }
                }
            }
        }
        ivInviteIcon.run {
            setViewSize(dp(24f), dp(24f))
            setMargins(end = dp(8f))
        }
        llTabs.run {
            setViewHeight(dp(36f))
            setMargins(top = dp(14f))
        }
        tvActivityInformation.run {
            setAllMargins(dp(4f), dp(4f), dp(2f), dp(4f))
            setPadding(dp(12f), 0, dp(12f), 0)
            setOnClickListener {
                selectTab(this)
            }
        }
        tvMyDetails.run {
            setAllMargins(dp(2f), dp(4f), dp(4f), dp(4f))
            setPadding(dp(12f), 0, dp(12f), 0)
            setOnClickListener {
                selectTab(this)
            }
        }
        tvAwardRecord.run {
            setAllMargins(dp(2f), dp(4f), dp(4f), dp(4f))
            setPadding(dp(12f), 0, dp(12f), 0)
            setOnClickListener {
                selectTab(this)
            }
        }
        cvInformation.run {
            setViewSize(dp(354f), dp(140f))
            setMargins(top = dp(13f))
        }
        ivNoData.setViewSize(dp(120f), dp(100f))
        tvNoData.setMargins(top = dp(-7f))
        vRule.setMargins(top = dp(1.5))
        vRuleLineStart.run {
            setViewHeight(dp(3f))
            setMargins(top = dp(34.5))
        }
        vRuleLineEnd.setViewHeight(dp(3f))
        tvRuleTitle.setPadding(dp(27f), 0, dp(27f), dp(2f))
        tvRule.run {
            setMargins(dp(20f), dp(30.5), dp(20f))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) lineHeight = dp(20f)
        }
        tvActivityDesc.run {
            setMargins(dp(20f), dp(6f), dp(20f))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) lineHeight = dp(20f)
        }
        rouletteView.setMargins(top = dp(155f))
        rouletteView.setType(RouletteType.DETAIL_ACTIVITY)
        // Once the wheel stops, fetching the roulette again leads to the bind that shows
        // pendingReward and the new counter.
        rouletteView.setWhenScrollFinish {
            viewModel.fetchRoulette()
        }
        rouletteView.setAfterScrollFinish {
        }
        // A logged-in user with status 2 only sees the closed toast. A logged-in user with draws
        // left sees the counter drop at once (3 becomes 2, and a null count shows 0), and the
        // wheel spins while the draw request is sent. A user who is not logged in gets the login
        // dialog, and a logged-in user with 0 draws gets no response.
        rouletteView.setOnPointerClick { clickedView ->
            clickedView.playClickEffect()
            if (LoginManager.isUserLogin() && PromotionManager.getRouletteData()?.status == 2) {
                toast(getString(StringRes.roulette_closed))
            } else {
                if (LoginManager.isUserLogin() && PromotionManager.getDrawTimes() != 0L) {
                    rouletteView.setRouletteCounter(PromotionManager.getDrawTimes()?.let { it - 1L } ?: 0L)
                    rouletteView.startRolling()
                    drawPending = true
                    viewModel.drawLottery()
                    return@setOnPointerClick
                }
                if (!LoginManager.isUserLogin()) showLoginDialog()
            }
        }
        rvInformation.run {
            // The list starts untouchable; each time scrolling settles at the bottom while logged
            // in, more award records are requested, whichever tab is showing.
            setTouchable(false)
            adapter = this@RouletteDetailActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (!recyclerView.canScrollVertically(1) && LoginManager.isLogin()) viewModel.loadAwardRecords()
                }
            })
        }
    }

}
