/*
 * Drives a reward-claiming screen that shows quest rows in a list, running totals in a top panel,
 * and a claim-all button at the bottom. Each result returns through TaskViewModel flows that are
 * collected in onCreate, and each collector updates the panel, toggles the shared loading state or
 * opens a RaldaTroResultDialog. Single claims go from list callbacks through claimReward, and bulk
 * claims go through claimAllRewards. The adapter's rewards-to-claim list is passed in, and both
 * paths are skipped for guests except the adapter's claim-all callback. Every onResume pushes a
 * signal into refreshTrigger, whose throttled form is handed to TaskListAdapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.View

import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.base2.RedEnvelopeRainActivity
import app.core.AppGlobals
import delegate.viewBinding
import delegate.viewModel
import app.raldatro.RaldaTroRuleDialog
import app.raldatro.MissionIntroductionDialog
import ext.commitTransaction
import ext.defaultExceptionHandler
import ext.getColorResource
import ext.launchAndCollectIn
import ext.loadDrawable
import ext.loadUrl
import ext.setBackgroundColorRes
import ext.setSize
import ext.setTextColorRes
import ext.throttleWithLifecycle
import ext.updateMargins
import format.formatAmount
import tasklist.TaskListAdapter
import app.toolbar.ToolbarFragment2
import uiutil.dp
import uiutil.setFontWeight
import fragment.BindingMode

import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityRewardRecoveryBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestClaimResultData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.RewardType
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog.RaldaTroResultDialog
import app.viewmodel.AppViewModelFactory
import app.viewmodel.TaskViewModel
import app.viewmodel.TaskViewModel.TaskUiState

/**
 * 领奖回收页Activity
 */
class RewardRecoveryActivity : RedEnvelopeRainActivity() {

    /**
     * Inflated lazily by the delegate. setContentView(binding.root) in onCreate must run before
     * any view is touched so the hierarchy belongs to this window.
     */
    private val binding: ActivityRewardRecoveryBinding by viewBinding(BindingMode.INFLATE)
    private val taskViewModel: TaskViewModel by viewModel(AppViewModelFactory.getInstance())
    /**
     * Created with no replay and no buffer. An emit waits until all current subscribers take the
     * value, and with no subscribers the value is dropped.
     */
    private val refreshTrigger = MutableSharedFlow<Any>()
    /**
     * Passes refreshTrigger through throttleWithLifecycle with a 1000L window, bound to this
     * activity's lifecycle. Rapid onResume signals therefore reach collectors in throttled form.
     */
    private val refreshFlow = refreshTrigger.throttleWithLifecycle(lifecycle, 1000L)
    /**
     * Lazy, so the adapter is first built when setupViews assigns it to rvTasks. The same instance
     * later receives callbacks and is queried by getRewardsToClaim.
     */
    private val adapter by lazy { TaskListAdapter(refreshFlow) }

    /**
     * Draws content under a transparent status bar. Dark status icons are requested only when
     * countryTheme is "ph" and appearanceStyle is DAY; every other combination keeps light icons.
     */
    override fun updateStatusBarSkin() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
            AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY
    }

    /**
     * 加载规则图标
     */
    private fun loadRuleIcon(toolbarFragment: ToolbarFragment2) {
        // Runs in the toolbar fragment's scope, so the icon load is cancelled with that fragment.
        // The exception handler takes care of failures from the URL lookup or the drawable load.
        toolbarFragment.lifecycleScope.launch(Dispatchers.IO + defaultExceptionHandler()) {
            val url = OnlineResourceManager.staticTaskCenter(addAppearanceSuffix("ic_rule"))
            // The drawable is fetched on the IO dispatcher. The URL comes from an "ic_rule" name
            // that carries the appearance suffix.
            val drawable = this@RewardRecoveryActivity.loadDrawable(url)
            // Switches back to Main before handing the drawable over, because the fragment touches
            // its views in setDrawableWhenResumed.
            withContext(Dispatchers.Main) {
                toolbarFragment.setDrawableWhenResumed(drawable)
            }
        }
    }

    /** 任务列表状态变化时重新加载 */
    private fun observeTaskList() {
        // Null emissions are ignored. Any non-null task list state asks the view model to reload
        // the quest info, so the top panel follows changes to the list.
        taskViewModel.taskListStateFlow.launchAndCollectIn(this) {
            if (it != null) {
                taskViewModel.refreshQuestInfo()
            }
        }
    }

    /** 一键领取结果 */
    private fun observeRewardSummary() {
        // Collects the claim-all outcome. Loading shows the shared spinner, and every other branch
        // hides it before doing anything else.
        taskViewModel.rewardSummaryFlow.launchAndCollectIn(this) {
            when(it){
                TaskUiState.Loading ->{
                    viewModel.setLoading(true)
                }
                is TaskUiState.AllSuccess->{
                    viewModel.setLoading(false)
                    // Fills the top panel with the returned totals first, then opens a result
                    // dialog built from the same data.
                    showClaimResult(it.result)
                    RaldaTroResultDialog.newInstance(it.result).show(supportFragmentManager, null)
                }
                is TaskUiState.Fail->{
                    viewModel.setLoading(false)
                    // Maps one known raw error text to a display text. If the message equals
                    // R.string.claim_error_raw, R.string.claim_error_display is shown; any other
                    // message, null included, is passed through as received.
                    RaldaTroResultDialog.newInstance(message = if (it.errorMessage == getString(R.string.claim_error_raw)) getString(R.string.claim_error_display) else it.errorMessage).show(supportFragmentManager, null)
                }
                else ->{
                    viewModel.setLoading(false)
                }
            }


        }
    }
    /** 单条奖励领取结果，按奖励类型弹窗 */
    private fun observePendingRewards() {
        // Collects the result of claiming one quest reward. On success, the dialog content depends
        // on rewardTypeEnum.
        taskViewModel.pendingRewardsFlow.launchAndCollectIn(this) {
            when(it){
                TaskUiState.Loading ->{
                    viewModel.setLoading(true)
                }
                is TaskUiState.RetrieveSuccess ->{
                    viewModel.setLoading(false)
                    // Each branch fills exactly one field of QuestClaimResultData. AWARD and BONUS
                    // use rewardValue, VOUCHER uses garreLinInfo?.freeCount and TOKEN uses
                    // voucher?.count, so a null nested object gives a null count.
                    val dialog = when (it.data.rewardTypeEnum) {
                        RewardType.AWARD ->{
                            RaldaTroResultDialog.newInstance(
                                data = QuestClaimResultData(awardAmount = it.data.rewardValue)
                            ).apply {
                                // When this dialog is dismissed, it.isDialogClose is passed to
                                // showClaimDialog. That call may open a follow-up dialog that
                                // finishes the activity.
                                setOnDismissCallback { showClaimDialog(it.isDialogClose) }
                            }
                        }
                        RewardType.BONUS ->{
                            RaldaTroResultDialog.newInstance(
                                data = QuestClaimResultData(bonusAmount = it.data.rewardValue)
                            ).apply {
                                setOnDismissCallback { showClaimDialog(it.isDialogClose) }
                            }
                        }
                        RewardType.VOUCHER ->{
                            RaldaTroResultDialog.newInstance(
                                data = QuestClaimResultData(voucherCount = it.data.garreLinInfo?.freeCount)
                            ).apply {
                                setOnDismissCallback { showClaimDialog(it.isDialogClose) }
                            }
                        }
                        RewardType.TOKEN ->{
                            RaldaTroResultDialog.newInstance(
                                data = QuestClaimResultData(betTokenCount = it.data.voucher?.count)
                            ).apply {
                                setOnDismissCallback { showClaimDialog(it.isDialogClose) }
                            }
                        }
                        else ->{
                            // An unlisted reward type leaves the collector block for this emission
                            // without showing a dialog. Loading has already been turned off above.
                            return@launchAndCollectIn
                        }
                    }
                    dialog.show(supportFragmentManager, null)
                }
                is TaskUiState.Fail->{
                    viewModel.setLoading(false)
                    // Uses the same raw-to-display error mapping as observeRewardSummary.
                    RaldaTroResultDialog.newInstance(message = if (it.errorMessage == getString(R.string.claim_error_raw)) getString(R.string.claim_error_display) else it.errorMessage)
                        .show(supportFragmentManager, null)
                }
                else ->{
                    viewModel.setLoading(false)
                }
            }
        }
    }

    /** 顶部面板数据加载失败时提示并清零 */
    private fun observeQuestInfo() {
        // Only Error results are handled here; success values are reflected elsewhere through
        // showClaimResult.
        taskViewModel.questInfoFlow.launchAndCollectIn(this) { result ->
            if (result is RepoApiResult.Error) {
                // The error's msg goes through the claim_error_raw to claim_error_display mapping
                // before it is shown.
                RaldaTroResultDialog.newInstance(message = if (result.error.msg == getString(R.string.claim_error_raw)) getString(R.string.claim_error_display) else result.error.msg)
                    .show(supportFragmentManager, null)
                // Resets only the award and bonus fields. The voucher and token counters keep
                // their last values.
                binding.tvAwardAmount.text = "0"
                // Builds the text by string concatenation, so a currency sign of "₱" would give
                // "₱0".
                binding.tvBonusAmount.text = AppConfigManager.currencySign + "0"
            }
        }
    }

    /** 列表渲染 / 状态同步 / 按钮样式刷新 */
    private fun observeQuestList() {
        // Each quest passes through applyBonusAnimation before the list is submitted, so the rows
        // see the updated animation state when they bind.
        taskViewModel.questListFlow.launchAndCollectIn(this) { list ->
            list.forEach { quest ->
                taskViewModel.applyBonusAnimation(quest)
            }
            adapter.submitList(list)
            // Pauses animations exactly when the submitted list is empty and resumes them as soon
            // as a non-empty list arrives.
            taskViewModel.isAnimationsPaused = list.isEmpty()
            // Reapplied on every list emission, so the claim button follows the current
            // TaskViewModel.isGuest() result without a restart.
            applyButtonStyle(binding)
        }
    }

    /** 领奖完成事件 */
    private fun observeCompleteEvent() {
        // Each completion event rewrites the top panel with the data it carries.
        taskViewModel.completeEventFlow.launchAndCollectIn(this) { data ->
            showClaimResult(data)
        }
    }

    /** 顶部面板数值 */
    private fun showClaimResult(data: QuestClaimResultData?) {
        // A null data object makes every field null. The voucher and token fields then fall back
        // to 0, and the amount fields rely on formatAmount for null receivers.
        binding.tvAwardAmount.text = (data?.awardAmount.formatAmount(0, false)).toString()

        // Show bonus with currency symbol
        binding.tvBonusAmount.text = AppConfigManager.currencySign + data?.bonusAmount.formatAmount(0, false)
        // Update voucher count in popup icon
        val voucherCount = data?.voucherCount?: 0
        // Shows the count with an "X " prefix, for example voucherCount 3 gives "X 3" and null
        // gives "X 0".
        binding.tvVoucherCount.text = "X $voucherCount"

        // Update bet token count in popup icon
        val betTokenCount = data?.betTokenCount?: 0
        binding.tvBetTokenCount.text = "X $betTokenCount"
    }

    /** 领取后弹窗，关闭时结束页面 */
    private fun showClaimDialog(success: Boolean) {
        // If success is false, return early without showing dialog
        if (!success) {
            // A false flag ends here, so the single-reward dialog simply closes and the page stays
            // open.
            return
        }
        RaldaTroResultDialog.newInstance().apply {
            // Dismissing this argument-free result dialog closes the whole activity.
            setOnDismissCallback { finish() }
        }.show(supportFragmentManager, null)
    }
    /** 领取单条奖励 */
    private fun claimQuestReward(questInfo: QuestRewardData) {
        // The outcome comes back through pendingRewardsFlow, which observePendingRewards collects.
        taskViewModel.claimReward(questInfo)
    }

    /**
     * 按 countryTheme 设置页面背景
     */
    private fun applySkinBackground(binding: ActivityRewardRecoveryBinding) {
        // There are three cases. "ph" with NIGHT uses the skin- and appearance-suffixed
        // "ph_theme_skin_design_2", "ph" with any other style uses "ph_blue_card_second_bg_day",
        // and any other theme uses "mission_center_background".
        binding.root.setBackgroundColorRes(
            if (AppGlobals.countryTheme == "ph"){
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")) else "ph_blue_card_second_bg_day"
            }else "mission_center_background"
        )
        // The content area gets its own colour under "ph" and shares "mission_center_background"
        // otherwise.
        binding.viewContentBackground.setBackgroundColorRes(
            if (AppGlobals.countryTheme == "ph") addSkinColorSuffix(addAppearanceSuffix("ph_blue_tab_bg")) else "mission_center_background"
        )
    }

    /**
     * 初始化Toolbar
     */
    private fun setupRuleDialog() {
        val containerId = R.id.toolbar_container
        val fragmentName = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        // Looks up the fragment by its class simple name, so an instance the fragment manager
        // restored is reused instead of being stacked with a second one.
        var toolbarFragment = fragmentManager.findFragmentByTag(fragmentName) as? ToolbarFragment2

        // A restored fragment is only shown again, so the title and flags it was created with stay
        // as they were.
        if (toolbarFragment != null) {
            val existingFragment: ToolbarFragment2 = toolbarFragment
            fragmentManager.commitTransaction(existingFragment, fragmentName, false, null) {
                show(existingFragment)
            }
        } else {
            val newFragment = ToolbarFragment2.newInstance(
                getString(R.string.reward_recovery_title),
                isLogin = false,
                showRightBtn = true
            )
            toolbarFragment = newFragment

            // replace puts the new toolbar into toolbar_container under the same tag that the
            // lookup above uses.
            fragmentManager.commitTransaction(newFragment, fragmentName, false, null) {
                replace(containerId, newFragment, fragmentName)
            }
        }

        // 设置返回按钮监听器
        toolbarFragment.onBackClick = { finish() }

        // 设置右侧按钮监听器 - 显示规则对话框
        toolbarFragment.onMenuClick = {
            RaldaTroRuleDialog().show(supportFragmentManager, null)
        }

        // 加载规则图标
        loadRuleIcon(toolbarFragment)
    }

    /**
     * 初始化各视图的尺寸、字体与样式
     */
    private fun setupViews(binding: ActivityRewardRecoveryBinding) {
        // ========== 顶部标题 ==========
        binding.tvHeader.updateMargins(16.dp, 8.dp, 16.dp, 0)


        // ========== 任务列表 ==========
        binding.rvTasks.apply {
            updateMargins(top = 12.dp)
            adapter = this@RewardRecoveryActivity.adapter
            // With the animator set to null, updated rows change at once when submitList delivers
            // changes.
            itemAnimator = null  // Disable item change animations
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)
                    // Adds 10.dp above every row except the first and 16.dp below the last row.
                    // With three rows, rows 1 and 2 get top 10.dp and row 2 also gets bottom
                    // 16.dp; a single row gets only the bottom offset.
                    val position = parent.getChildAdapterPosition(view)
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view
                    // whose position is unknown, and such a view takes the top offset.
                    if (position != 0) {
                        outRect.top = 10.dp
                    }
                    // Reads the live adapter count at layout time, so the last-row padding moves
                    // when the list grows or shrinks.
                    if (position == this@RewardRecoveryActivity.adapter.itemCount - 1) {
                        outRect.bottom = 16.dp
                    }
                }
            })
        }

        // ========== 顶部金币区图标 ==========
        binding.ivAward.apply {
            setSize(16.dp, 16.dp)
            // Icon names here carry no appearance suffix, so the same image is loaded in every
            // style.
            loadUrl(OnlineResourceManager.staticTaskCenter("ic_unit_award"))
        }

        binding.ivBonus.apply {
            setSize(16.dp, 16.dp)
            loadUrl(OnlineResourceManager.staticTaskCenter("ic_unit_bonus"))
        }

        binding.ivVoucher.apply {
            setSize(16.dp, 16.dp)
            loadUrl(OnlineResourceManager.staticTaskCenter("ic_unit_voucher"))
        }

        binding.ivBetToken.apply {
            setSize(16.dp, 16.dp)
            loadUrl(OnlineResourceManager.staticTaskCenter("ic_unit_token"))
        }

        // ========== 顶部金币区数值 ==========
        binding.tvAwardAmount.apply {
            setFontWeight(600)
            updateMargins(left = 4.dp)
            // Only the award and bonus colours take the appearance suffix. The voucher and token
            // colour names are fixed.
            setTextColorRes(addAppearanceSuffix("mission_center_award_text_color"))
            // The size value is passed with COMPLEX_UNIT_PX, so it is applied as a pixel count.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        binding.tvBonusAmount.apply {
            setFontWeight(600)
            updateMargins(left = 4.dp)
            // The bonus text takes the coin colour under "ph" and the bonus colour under every
            // other theme.
            if (AppGlobals.countryTheme == "ph"){
                setTextColorRes(addAppearanceSuffix("mission_center_coin_text_color"))
            }else {
                setTextColorRes(addAppearanceSuffix("mission_center_bonus_text_color"))
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        binding.tvVoucherCount.apply {
            setFontWeight(600)
            updateMargins(left = 4.dp)
            setTextColorRes("mission_center_voucher_text_color")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        binding.tvBetTokenCount.apply {
            setFontWeight(600)
            updateMargins(left = 4.dp)
            setTextColorRes("mission_center_bet_token_text_color")
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // The three pop labels get the same fixed width, side margins and text size.
        binding.tvPopOne.apply {
            setSize(width = 14.dp)
            updateMargins(left = 6.dp, right = 6.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        binding.tvPopTwo.apply {
            setSize(width = 14.dp)
            updateMargins(left = 6.dp, right = 6.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }
        binding.tvPopThree.apply {
            setSize(width = 14.dp)
            updateMargins(left = 6.dp, right = 6.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // ========== 底部背景 ==========
        binding.viewBottomBackground.setSize(height = 109.dp)

        // Under "ph", the divider is hidden and the bottom area gets a rounded drawable in place
        // of elevation. Under other themes only the elevation is set.
        if (AppGlobals.countryTheme == "ph"){
            // ph主题：隐藏分割线，底部背景顶部圆角
            binding.viewDivider.visibility = View.GONE
            binding.viewBottomBackground.background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = floatArrayOf(
                    12.dp, 12.dp,  // top-left
                    12.dp, 12.dp,  // top-right
                    0f, 0f,      // bottom-right
                    0f, 0f       // bottom-left
                )
                setColor(
                    if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                        // A missing colour resource falls back to 0, which as an ARGB colour is
                        // fully transparent.
                        getColorResource(addSkinColorSuffix("ph_blue_tab_bg_night")) ?: 0
                    } else {
                        Color.WHITE
                    }
                )
            }
        }else {
            // 非 ph 主题：底部区域加阴影
            binding.groupBottom.elevation = 4.dp
        }
        // The card background is built for every theme but is visible only under "ph".
        binding.viewCardBackground.visibility = if (AppGlobals.countryTheme == "ph") View.VISIBLE else View.GONE
        binding.viewCardBackground.setSize(height = 110.dp)
        // 背景色 #29BCBCBC，顶部圆角
        binding.viewCardBackground.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadii = floatArrayOf(
                12.dp, 12.dp,  // top-left
                12.dp, 12.dp,  // top-right
                0f, 0f,      // bottom-right
                0f, 0f       // bottom-left
            )
            setColor(Color.parseColor("#29BCBCBC"))
        }

        // 按钮文字
        binding.tvClaim.apply {
            setFontWeight(600)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp)
        }

        // 领取按钮
        binding.btnClaimAll.apply {
            // The corner radius is 21f.dp against a height of 42.dp, half the height, so both ends
            // of the button are fully rounded.
            setSize(320.dp, 42.dp)
            updateMargins(bottom = 24.dp)
            setShapeAppearanceModel(
                ShapeAppearanceModel.builder()
                    .setAllCorners(CornerFamily.ROUNDED, 21f.dp)
                    .build()
            )
        }
        
        // Sets the initial button look; observeQuestList calls this again whenever a list arrives.
        applyButtonStyle(binding)
    }

    /**
     * 按主题与登录状态设置领取按钮样式
     */
    private fun applyButtonStyle(binding: ActivityRewardRecoveryBinding) {
        // 设置按钮文字颜色：
        // - ph 且未登录：使用主题色 addAppearanceSuffix("ph_tertiary_text")
        // - 其他情况：白色
        val btnText = binding.tvClaim
        if (AppGlobals.countryTheme == "ph"){
            // Guests under "ph" get the suffixed "ph_tertiary_text" colour. Signed-in users, and
            // every user under other themes, get white.
            if (TaskViewModel.isGuest()) {
                btnText.setTextColorRes(addAppearanceSuffix("ph_tertiary_text"))
            } else {
                btnText.setTextColor(Color.WHITE)
            }
        } else {
            btnText.setTextColor(Color.WHITE)
        }

        val button = binding.btnClaimAll
        // A new drawable is built on each call, so a change in guest state fully replaces the
        // previous fill.
        button.background = GradientDrawable().apply {
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 21f.dp

            // setColor gives a flat fill, while assigning colors gives a LEFT_RIGHT gradient whose
            // first entry sits at the left edge.
            if (AppGlobals.countryTheme == "ph") {
                // ph 主题：
                // - 未登录：主题色 addAppearanceSuffix("ph_all_service_selected_bg")
                // - 已登录：渐变 mission_center_main_card_border_right -> mission_center_main_card_border_left
                if (TaskViewModel.isGuest()) {
                    setColor(button.context.getColorResource(addAppearanceSuffix("ph_all_service_selected_bg")) ?: 0)
                } else {
                    // The value taken from "mission_center_main_card_border_right" is placed first
                    // and therefore drawn at the left. Missing resources fall back to 0.
                    val left = button.context.getColorResource(addSkinColorSuffix("mission_center_main_card_border_right")) ?: 0
                    val right = button.context.getColorResource(addSkinColorSuffix("mission_center_main_card_border_left")) ?: 0
                    colors = intArrayOf(left,right)
                }
            } else {
                // 非 ph 主题：
                // - 未登录：固定渐变色
                // - 已登录：积分商城按钮渐变
                if (TaskViewModel.isGuest()) {
                    // The non-"ph" guest gradient uses fixed colour resources instead of
                    // skin-suffixed names.
                    colors = intArrayOf(button.context.getColor(R.color.guest_button_gradient_start),button.context.getColor(R.color.guest_button_gradient_end))
                } else {
                    val left = button.context.getColorResource(addSkinColorSuffix("points_mall_btn_gradient_left")) ?: 0
                    val right = button.context.getColorResource(addSkinColorSuffix("points_mall_btn_gradient_right")) ?: 0
                    colors = intArrayOf(left,right)
                }

            }
        }
    }

    /**
     * 设置点击事件
     */
    private fun setupClickHandlers() {
        // Replaces the adapter's callbacks in one assignment, so row clicks route through these
        // three lambdas.
        adapter.callbacks = TaskListAdapter.Callbacks(
            onShowIntroDialog = { introduction, title ->
                MissionIntroductionDialog.newInstance(introduction, title)
                    .show(supportFragmentManager, null)
            },
            onClaimQuest = { item ->
                if (!TaskViewModel.isGuest()) {
                    // Guests are ignored here and nothing is claimed for them.
                    claimQuestReward(item)
                }
            },
            onClaimRewardAll = {
                claimRewardCoroutine()
            }
        )
        // 按钮：已登录时领取全部奖励
        binding.btnClaimAll.setOnClickListener {
            // The button claims whatever getRewardsToClaim returns at click time, and only for
            // signed-in users.
            if (!TaskViewModel.isGuest()) {
                taskViewModel.claimAllRewards(adapter.getRewardsToClaim())
            }
        }
    }
    private fun claimRewardCoroutine() {
        // Launched on Dispatchers.Default in the activity's scope. Unlike the button path, this
        // one has no guest check.
        lifecycleScope.launch(Dispatchers.Default) {
            taskViewModel.claimAllRewards(adapter.getRewardsToClaim())
        }
    }

    /**
     * Setup comes before the observers, so views, the adapter and its callbacks are ready when the
     * first emission arrives. loadQuestInfo runs last, after every collector has been launched.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        updateStatusBarSkin()
        // 初始化 Toolbar 配置
        setupRuleDialog()
        // The background is applied before setupViews, which then styles the child views on top of
        // it.
        applySkinBackground(binding)
        setupViews(binding)
        setupClickHandlers()

        // 监听任务列表
        observeQuestList()
        // 监听已领取汇总
        observeRewardSummary()
        // 监听领奖完成事件
        observeCompleteEvent()
        // 监听单条奖励领取结果
        observePendingRewards()
        // 监听顶部面板数据
        observeQuestInfo()
        // 监听 TaskList 数据状态变化
        observeTaskList()

        // Collects refreshFlow with an empty body, so the throttled flow has a subscriber bound to
        // this activity's lifecycle. Its effects come from the adapter, which was given the same
        // flow.
        refreshFlow.launchAndCollectIn(this) {}

        // 加载顶部面板数据
        taskViewModel.loadQuestInfo()
    }
    /**
     * Every return to the foreground, the first one included, sends one refresh signal.
     */
    override fun onResume() {
        super.onResume()
        // 返回页面时触发刷新
        lifecycleScope.launch {
            // emit suspends inside this coroutine and not on the lifecycle callback. If nothing is
            // collecting at that moment, the signal is dropped.
            refreshTrigger.emit(Any())
        }
    }
}
