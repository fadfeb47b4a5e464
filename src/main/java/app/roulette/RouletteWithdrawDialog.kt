package app.roulette

import android.animation.ValueAnimator
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import app.R
import app.binding.DialogRouletteWithdrawBinding
import app.chat.DensityUtils
import app.coroutine.collectIn
import app.coroutine.updateMargin
import app.coroutine.updateSize
import app.util.formatAmount
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput

/**
 * 按屏幕密度换算尺寸；换算为整数时，大于 0 且小于 1 的值按 1 取整
 */
private inline fun <reified T : Number> Number.dp(): T {
    // Converts to pixels by multiplying by the current density, so 10 at density 2.5 gives 25f
    // before the type-specific conversion below.
    val px = toFloat() * DensityUtils.getDensity()
    // The branch is chosen by the reified type argument; any type other than Float, Double, Int or
    // Long throws at runtime.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // A positive value under one pixel becomes 1 instead of rounding to 0, so 0.3 at density 1
        // yields 1; zero and negative values are rounded as they are.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Dialog with two panels: clWithdraw shows the reward amount and a retry button, and clSuccess
 * shows a confirmation; it switches to the success panel when the draw state leaves Loading.
 */
class RouletteWithdrawDialog : BaseBindingDialogFragment<DialogRouletteWithdrawBinding>() {

    /**
     * Both view models come from requireActivity(), so they are shared with other screens of the
     * same activity and must not be read before the dialog is attached.
     */
    private val viewModel: RouletteViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<RouletteWithdrawDialog, RouletteViewModel>> { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[RouletteViewModel::class.java]
        }
    }

    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    /**
     * Holds the running amount animation so a later bindRewardInfo call or onDetach can cancel it.
     */
    private var valueAnimator: ValueAnimator? = null

    override val binding: DialogRouletteWithdrawBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(
            this,
            DialogRouletteWithdrawBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun DialogRouletteWithdrawBinding.initView() {
        val dialogBinding = binding
        bindWithdrawView(dialogBinding)
        bindSuccessView(dialogBinding)
        // Must run before bindRewardInfo: it dims the amount and sets placeholder text, which
        // bindRewardInfo then undims and overwrites only when a reward limit exists.
        bindFailedView(dialogBinding)
        bindRewardInfo(dialogBinding, PromotionManager.rouletteData)
        // Every state other than Loading counts as finished: the loading indicator is cleared,
        // award records restart from page 1, and the dialog swaps to the success panel.
        viewModel.luckyDrawState.collectIn(viewLifecycleOwner) { state ->
            if (state == WithdrawState.Loading) {
                mainViewModel.setLoading(true)
            } else {
                mainViewModel.setLoading(false)
                // The list is cleared and the page reset before loading, so the new first page
                // does not pile onto old records.
                viewModel.awardRecords.clear()
                viewModel.awardRecordPage = 1
                viewModel.loadAwardRecords()
                dialogBinding.clWithdraw.isGone = true
                dialogBinding.clSuccess.isVisible = true
            }
        }
        // Any emission of bonusState closes the dialog, whatever its value.
        viewModel.bonusState.collectIn(viewLifecycleOwner) { dismiss() }
    }

    /**
     * 绑定提现视图
     */
    fun bindWithdrawView(binding: DialogRouletteWithdrawBinding) {
        // 背景图片（284*280）
        binding.ivBgWithdraw.updateSize(width = 284.dp<Int>(), height = 280.dp<Int>())
        // 提现标题
        binding.tvWithdrawTitle.updateMargin(top = 13.dp<Int>())
        // 关闭按钮（38*38）
        binding.btnClose.updateSize(width = 38.dp<Int>(), height = 38.dp<Int>())
        // With 14dp padding on every side of a 38dp button, 10dp is left for the icon.
        val closePadding = 14.dp<Int>()
        binding.btnClose.setPadding(closePadding, closePadding, closePadding, closePadding)
        binding.btnClose.setOnClickListener { onCloseClick(it) }
        // 副标题
        binding.tvSecondaryTitle.updateMargin(start = 32.dp<Int>(), top = 77.dp<Int>(), end = 100.dp<Int>())
        // 奖金图标
        binding.ivIcon.updateSize(width = 30.dp<Int>(), height = 30.dp<Int>())
        binding.ivIcon.updateMargin(top = 12.dp<Int>())
        // 货币符号
        binding.tvSign.updateMargin(start = 8.dp<Int>(), top = 16.dp<Int>())
        // 奖金数额
        binding.tvPrize.updateMargin(start = 3.dp<Int>(), top = 11.dp<Int>())
        // 进度条（高 6，圆角 4）
        binding.progressIndicator.updateSize(width = 236.dp<Int>(), height = 6.dp<Int>())
        binding.progressIndicator.updateMargin(top = 165.dp<Int>())
        // The track thickness matches the 6dp view height, and progress is set to 100 without
        // animation, so the bar always shows as full.
        binding.progressIndicator.trackThickness = 6.dp<Int>()
        binding.progressIndicator.trackCornerRadius = 4.dp<Int>()
        binding.progressIndicator.setProgressCompat(100, false)
        // 提现提醒语
        binding.tvWithdrawHint.updateMargin(bottom = 4.dp<Int>())
        // 重新转奖按钮（182*56）
        binding.btnRetry.updateSize(width = 182.dp<Int>(), height = 56.dp<Int>())
        binding.btnRetry.updateMargin(bottom = 33.dp<Int>())
        // Bottom-only padding of 14dp raises the label inside the 56dp button.
        binding.btnRetry.setPadding(0, 0, 0, 14.dp<Int>())
        binding.btnRetry.setOnClickListener { onRetryClick(it) }
    }

    /**
     * 绑定提现成功视图
     */
    fun bindSuccessView(binding: DialogRouletteWithdrawBinding) {
        // 背景图片（284*280）
        binding.ivBgWithdrawSuccess.updateSize(width = 284.dp<Int>(), height = 280.dp<Int>())
        // 提现标题
        binding.tvWithdrawSuccessTitle.updateMargin(top = 17.dp<Int>())
        // 关闭按钮（38*38）
        binding.btnSuccessConfirm.updateSize(width = 38.dp<Int>(), height = 38.dp<Int>())
        val confirmPadding = 14.dp<Int>()
        binding.btnSuccessConfirm.setPadding(confirmPadding, confirmPadding, confirmPadding, confirmPadding)
        binding.btnSuccessConfirm.setOnClickListener { onCancelClick(it) }
        // 提现描述
        binding.tvWithdrawSuccessDesc.updateMargin(start = 16.dp<Int>(), top = 158.dp<Int>(), end = 16.dp<Int>())
        // 提现按钮（150*56）
        binding.btnWithdraw.updateSize(width = 150.dp<Int>(), height = 56.dp<Int>())
        binding.btnWithdraw.updateMargin(top = 12.dp<Int>())
        binding.btnWithdraw.setPadding(0, 0, 0, 14.dp<Int>())
        binding.btnWithdraw.setOnClickListener { onWithdrawClick(it) }
    }

    /**
     * 绑定奖金占位数据
     */
    fun bindFailedView(binding: DialogRouletteWithdrawBinding) {
        // Placeholder at 40% opacity, shown until bindRewardInfo receives a real limit.
        binding.tvSign.alpha = 0.4f
        binding.tvSign.text = AppConfigManager.getCurrencySign()
        binding.tvPrize.alpha = 0.4f
        binding.tvPrize.text = "----------"
    }

    /**
     * 绑定奖励信息
     * @param binding 绑定对象
     * @param data 转盘数据
     */
    fun bindRewardInfo(binding: DialogRouletteWithdrawBinding, data: RouletteOutput.Data?) {
        // With null data or a null limit the text falls back to 100, so the title and the success
        // description show 100 followed by the currency.
        val rewardAmount: Number = data?.rewardMoneyLimit ?: 100
        val rewardText = rewardAmount.formatAmount(0) + " " + AppConfigManager.getCurrency()
        binding.tvWithdrawTitle.text = getString(R.string.withdraw_title_format, rewardText)
        binding.tvWithdrawSuccessDesc.text = getString(R.string.withdraw_success_desc_format, rewardText)
        // Without a real limit the dimmed placeholder stays and no animation starts.
        if (data?.rewardMoneyLimit == null) return
        binding.tvSign.alpha = 1f
        binding.tvPrize.alpha = 1f
        // 金额数字变换动画
        valueAnimator?.cancel()
        valueAnimator = null
        // The limit is non-null here because of the early return above; the value counts up from 0
        // to it.
        val animator = ValueAnimator.ofFloat(0F, data.rewardMoneyLimit!!.toFloat())
        // Over 2000 ms, a limit of 500 shows rising intermediate values until it reaches 500.
        animator.duration = 2000
        animator.addUpdateListener { onPrizeAnimationUpdate(binding.tvPrize, it) }
        valueAnimator = animator
        animator.start()
    }

    /**
     * 金额变换动画
     */
    private fun onPrizeAnimationUpdate(view: TextView, animator: ValueAnimator) {
        // The animated value is a Float because the animator was built with ofFloat.
        val value = animator.animatedValue as Float
        view.text = value.formatAmount()
    }

    /**
     * 点击关闭（重置状态）
     */
    private fun onCancelClick(view: View) {
        // Unlike onCloseClick, this refetches roulette data before closing.
        resetState()
        dismiss()
    }

    /**
     * 点击提现
     */
    private fun onWithdrawClick(view: View) {
        resetState()
        // Withdraw refetches the data like cancel does, and it also signals a roulette refresh
        // before closing.
        viewModel.triggerRouletteRefresh()
        dismiss()
    }

    /**
     * 点击关闭按钮
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 点击重新去转
     */
    private fun onRetryClick(view: View) {
        // Its result comes back through luckyDrawState, which the collector in initView handles.
        viewModel.receivePrize()
    }

    /**
     * 重置数据
     */
    fun resetState() {
        // Turns the shared loading indicator on before the two fetches start.
        mainViewModel.setLoading(true)
        viewModel.fetchRoulette()
        viewModel.fetchRoulettePrize()
    }

    override fun onDetach() {
        // Stops the animation so its listener no longer updates tvPrize once the dialog is
        // detached.
        valueAnimator?.cancel()
        valueAnimator = null
        super.onDetach()
    }

}
