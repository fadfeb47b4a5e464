/*
 * Shows a roulette promotion dialog with a spinning wheel, a reward-pool counter and a results
 * panel with a list of winners. initView sizes every view in dp, fills in placeholders and
 * subscribes to the view model's flows, then requests the prizes. Tapping the wheel's pointer
 * checks login, spins the wheel and asks for a draw. The drawn prize scrolls the wheel, and the
 * end of that scroll refreshes the roulette state and animates the pool value. The view model's
 * rotationAngle and rotationSpeed are the start and end values of that pool animation.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewTreeObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearSmoothScroller
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.Dispatchers
import app.coroutine.ViewLayoutUtils
import app.coroutine.collectOn
import app.coroutine.load
import app.roulette.RouletteRecordAdapter
import app.roulette.RouletteWinningItem
import app.util.ClickTracker
import app.util.formatNumber
import app.util.showLogin
import app.viewmodel.AppViewModelFactory
import delegate.viewBinding
import delegate.viewModels
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoulettePrizeOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogRouletteBinding

/**
 * dp 转 px，结果在 (0, 1) 之间时按 1 计算
 */
private val Int.dpInt: Int
    get() {
        // Turns dp into px. A positive result under one pixel becomes 1 instead of rounding to 0,
        // so 0.4 px gives 1. Zero and negative values pass through unchanged.
        val px = this * DensityUtils.density
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/**
 * 转盘弹窗
 */
class RouletteDialogFragment : BaseBindingDialogFragment<DialogRouletteBinding>() {

    private val viewModel: RouletteViewModel by viewModels(AppViewModelFactory.getInstance())
    override val binding: DialogRouletteBinding by viewBinding(null, false, BindingMode.INFLATE)
    private var job: Job? = null
    private var rewardAnimator: ValueAnimator? = null    //转盘停止后的奖池值动画
    private var countAnimator: ValueAnimator? = null
    /**
     * 弹窗关闭
     */
    var onCloseClick: () -> Unit = {}

    /**
     * 弹窗销毁
     */
    var onDismissListener: () -> Unit = {}

    /**
     * Runs after super, so the listener fires for every dismissal path, including the close
     * buttons and the detail buttons.
     */
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener()
    }

    override fun DialogRouletteBinding.initView() {
        setupLayout(this)
        setupResultViews(this)
        showPlaceholder(this)
        // An empty prize list is replaced by the eight placeholder entries, so the wheel always
        // has segments to draw.
        viewModel.refreshFlow.collectOn(viewLifecycleOwner) { prizes ->
            rouletteView.setPrizes(prizes.ifEmpty { placeholderItems })
        }
        // Each emission re-enables the two buttons disabled in showPlaceholder and reloads the
        // winner list. If a bonus is present, the old end value becomes the start value and the
        // bonus is added to it. For example, an end value of 100 and a bonus of 20 give a start of
        // 100 and an end of 120.
        viewModel.rouletteFlow.collectOn(viewLifecycleOwner) { (time, bonus) ->
            btnRecord.isClickable = true
            btnDetail.isClickable = true
            viewModel.fetchWinningList()
            bonus?.let {
                tvSecondaryTitle.visibility = View.VISIBLE
                tvSign.alpha = 1f
                viewModel.rotationAngle = viewModel.rotationSpeed
                viewModel.rotationSpeed = it.toFloat() + viewModel.rotationAngle
            }
            // Shows the remaining spin count from this emission on the wheel. afterScrollFinish
            // later reads it back through rouletteView.times.
            rouletteView.updateTimes(time.toLong())
        }
        // The drawn prize drives the wheel to its segment. When that scroll ends, the wheel's
        // finish callbacks set up in setupLayout run.
        viewModel.luckyDrawFlow.collectOn(viewLifecycleOwner) { rouletteView.scrollToPrize(it) }
        viewModel.prizeListFlow.collectOn(viewLifecycleOwner) { prizes ->
            if (prizes.isEmpty()) return@collectOn
            adapter.setData(prizes.map { prize ->
                RouletteWinningItem(
                    prize.phone.orEmpty(),
                    getString(StringRes.roulette_winning_label),
                    prize.activityReachMoney?.formatNumber().orEmpty()
                )
            })
        }
        // Replaces the dashed placeholder and restores full opacity.
        viewModel.bonusFlow.collectOn(viewLifecycleOwner) { bonus ->
            tvPrize.text = bonus.formatNumber()
            tvPrize.alpha = 1f
        }
        // Runs after every collector above is registered.
        viewModel.fetchRoulettePrize()
    }

    /**
     * Lays out the results panel, which is shown only after afterScrollFinish switches clRoulette
     * to clDetail.
     */
    fun setupResultViews(binding: DialogRouletteBinding) {
        binding.ivDetailBg.load(OnlineResourceManager.staticRouletteUrl(OnlineResourceManager.RouletteType.DETAIL, "bg_roulette_result_detail"))
        ViewLayoutUtils.setSize(binding.ivDetailBg, 286.dpInt, 392.dpInt)

        ViewLayoutUtils.setSize(binding.btnBack, 36.dpInt, 36.dpInt)
        ViewLayoutUtils.setMargins(binding.btnBack, top = 6.dpInt)
        binding.btnBack.setPadding(13.dpInt, 13.dpInt, 13.dpInt, 13.dpInt)
        binding.btnBack.setOnClickListener {
            onCloseClick()
            dismiss()
        }

        ViewLayoutUtils.setSize(binding.ivTitle, 16.dpInt, 16.dpInt)
        ViewLayoutUtils.setMargins(binding.ivTitle, top = 60.dpInt)

        ViewLayoutUtils.setMargins(binding.tvMoneyDesc, left = 4.dpInt)

        ViewLayoutUtils.setMargins(binding.tvSecondaryTitle, top = 92.dpInt)

        ViewLayoutUtils.setMargins(binding.tvSign, left = 8.dpInt, top = 8.dpInt)

        ViewLayoutUtils.setMargins(binding.tvPrize, left = 3.dpInt, top = 4.dpInt)

        ViewLayoutUtils.setSize(binding.btnDetail, 144.dpInt, 60.dpInt)
        ViewLayoutUtils.setMargins(binding.btnDetail, top = 192.dpInt)
        // This button and btnRecord do the same thing: each opens the detail activity and then
        // closes the dialog.
        binding.btnDetail.setOnClickListener {
            ClickTracker.track(it)
            startActivity(Intent(requireContext(), RouletteDetailActivity::class.java))
            dismiss()
        }

        ViewLayoutUtils.setMargins(binding.btnRecord, bottom = 10.dpInt)
        binding.btnRecord.setOnClickListener {
            ClickTracker.track(it)
            startActivity(Intent(requireContext(), RouletteDetailActivity::class.java))
            dismiss()
        }

        ViewLayoutUtils.setSize(binding.progressIndicator, 228.dpInt, 6.dpInt)
        ViewLayoutUtils.setMargins(binding.progressIndicator, top = 24.dpInt)
        binding.progressIndicator.trackThickness = 6.dpInt
        binding.progressIndicator.trackCornerRadius = 4.dpInt

        ViewLayoutUtils.setMargins(binding.tvDesc, left = 12.dpInt, top = 10.dpInt, right = 12.dpInt)

        ViewLayoutUtils.setSize(binding.cvRoulette, 260.dpInt, 140.dpInt)
        ViewLayoutUtils.setMargins(binding.cvRoulette, top = 245.dpInt)

        ViewLayoutUtils.setSize(binding.ivFrame, 240.dpInt, 49.dpInt)
        ViewLayoutUtils.setMargins(binding.ivFrame, top = 16.dpInt)

        binding.rvPrizes.adapter = adapter
    }

    /**
     * Dims the labels and fills in dash strings until real data arrives. The flows in initView
     * restore the alpha of tvSign and tvPrize.
     */
    fun showPlaceholder(binding: DialogRouletteBinding) {
        binding.tvCurrency.text = getString(StringRes.roulette_reward_format, "100 ${AppConfigManager.currency}")
        binding.tvSecondaryTitle.visibility = View.INVISIBLE
        binding.tvSign.text = AppConfigManager.currencySign
        binding.tvSign.alpha = 0.6f
        binding.tvPrize.text = "----------"
        binding.tvPrize.alpha = 0.6f
        binding.tvDesc.text = "--------"
        binding.btnRecord.alpha = 0.4f
        binding.btnRecord.isClickable = false
        binding.btnDetail.isClickable = false
        binding.progressIndicator.setProgressCompat(0, false)
        adapter.setData(listOf(RouletteWinningItem("------", "------", "------")))
    }

    /**
     * 转盘布局
     */
    fun setupLayout(binding: DialogRouletteBinding) {
        //底图
        ViewLayoutUtils.setSize(
            binding.ivBg4,
            452.dpInt,
            452.dpInt
        )
        //关闭
        binding.ivClose.load(OnlineResourceManager.staticImgUrl("ic_close", "png"))
        ViewLayoutUtils.setSize(
            binding.ivClose, 32.dpInt, 32.dpInt
        )
        binding.ivClose.setOnClickListener {
            onCloseClick()
            dismiss()
        }
        //转盘位置
        val rootBinding = this.binding
        val bg = rootBinding.ivBg4
        val offset = 24.dpInt
        // bg.top is only valid after layout. The listener removes itself first so the wheel is
        // placed once, 24dp below the background's top.
        bg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                bg.viewTreeObserver.removeOnGlobalLayoutListener(this)
                ViewLayoutUtils.setMargins(rootBinding.rouletteView, top = bg.top + offset)
            }
        })
        //转盘
        binding.rouletteView.apply {
            setType(RouletteType.DIALOG)
            // Called when the wheel stops. It requests fresh roulette state and replays the pool
            // animation with the current start and end values.
            setWhenScrollFinish {
                //滑轮停止
                viewModel.fetchRoulette()
                //开始动效
                startRewardAnimation()
            }
            setAfterScrollFinish {
                try {
                    // The wheel switches to the results panel once no spins remain or the stored
                    // status equals 2. Any exception is printed, and the wheel panel then stays.
                    if (this@RouletteDialogFragment.binding.rouletteView.times.toInt() <= 0 || PromotionManager.rouletteData?.status == 2) {
                        // The winner list auto-scrolls only when it holds more than one page.
                        if (adapter.items.size > adapter.pageHelper.pageSize) {
                            // 数据超过一页时开始滚动
                            showDetailWhenStarted(binding)
                        }
                        binding.clRoulette.visibility = View.GONE
                        binding.clDetail.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            setOnPointerClick {
                ClickTracker.track(it)
                // Logged-out users get the login screen and the dialog closes without spinning.
                if (!LoginManager.isLogin()) {
                    context.showLogin()
                    dismiss()
                    return@setOnPointerClick
                }
                if (LoginManager.isUserLogin()) {
                    // Zero spins only triggers onCloseClick and leaves the dialog open. A null
                    // count falls to the else branch, and the counter is set to 0 there. With 3
                    // spins, the counter drops to 2 before the draw result arrives.
                    if (PromotionManager.drawTimes == 0L) {
                        onCloseClick()
                    } else {
                        binding.rouletteView.setRouletteCounter(PromotionManager.drawTimes?.minus(1) ?: 0L)
                        //开始动效
                        binding.rouletteView.spin()
                        viewModel.drawLottery()
                    }
                } else {
                    onCloseClick()
                }
            }
        }
        ViewLayoutUtils.setMargins(binding.tvRewardMoneySign, right = 4.dpInt, bottom = 113.dpInt)
        binding.tvRewardMoneySign.text = AppConfigManager.currencySign
        ViewLayoutUtils.setMargins(binding.tvRewardMoney, bottom = 110.dpInt)

        // 进入时展示当前奖池值
        val rewardMoney = PromotionManager.rouletteData?.rewardMoney
        // Seeds the animation's end value with the current pool. rotationAngle is not set here, so
        // it keeps its existing value as the start.
        viewModel.rotationSpeed = rewardMoney?.toFloat() ?: 0f
        // A zero or missing pool skips the animation and the visibility changes it makes.
        if (viewModel.rotationSpeed != 0f) {
            startRewardAnimation()
        }
    }

    /**
     * 启动奖池值动画
     */
    fun startRewardAnimation() {
        // Cancels any running animator first so that two animators never write the same label. It
        // then counts from rotationAngle to rotationSpeed over 2000 ms and formats each frame's
        // value.
        val u8 = binding
        u8.tvRewardMoneySign.visibility = View.VISIBLE
        u8.tvRewardMoney.visibility = View.VISIBLE
        rewardAnimator?.cancel()
        rewardAnimator = null
        ValueAnimator.ofFloat(viewModel.rotationAngle, viewModel.rotationSpeed).apply {
            duration = 2000
            addUpdateListener { u8.updateRewardAmount(it) }
        }.also {
            rewardAnimator = it
            it.start()
        }
    }

    /**
     * 更新奖池值
     */
    private fun DialogRouletteBinding.updateRewardAmount(animation: ValueAnimator) {
        tvRewardMoney.text = (animation.animatedValue as Float).formatNumber()
    }

    /**
     * 在 STARTED 状态下滚动底部列表
     */
    fun showDetailWhenStarted(c: DialogRouletteBinding) {
        // Runs in the fragment's lifecycle scope, not the view's. repeatOnLifecycle restarts the
        // block each time the fragment returns to STARTED, so the scroll to the last winner
        // replays after every return. The scroller snaps items to the start horizontally.
        val owner = this
        owner.lifecycleScope.launch(Dispatchers.main()) {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                countAnimator?.cancel()
                smoothScroller.targetPosition = adapter.items.size - 1
                c.rvPrizes.layoutManager?.startSmoothScroll(smoothScroller)
            }
        }
    }

    /**
     * 底部RV
     */
    private val adapter: RouletteRecordAdapter by lazy {
        RouletteRecordAdapter()
    }

    /**
     * 底部RV 的滚动器
     */
    private val smoothScroller: LinearSmoothScroller by lazy {
        object : LinearSmoothScroller(context) {
            override fun getHorizontalSnapPreference(): Int = SNAP_TO_START
        }
    }

    /**
     * Stops the animators so their update listeners no longer write to the views after the
     * fragment leaves its host.
     */
    override fun onDetach() {
        job?.cancel()
        job = null
        countAnimator?.cancel()
        countAnimator = null
        rewardAnimator?.cancel()
        rewardAnimator = null
        super.onDetach()
    }

    /**
     * Sets the window up here because the dialog's window exists by onStart. The dialog fills the
     * screen with a transparent background and a 0.6 dim, and touches outside it do not close it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        dialog?.window?.setDimAmount(0.6F)
    }

    companion object {
        /**
         * 转盘占位数据
         */
        private val placeholderItems = List(8) {
            // Eight default prize entries give the wheel segments while the real list is empty.
            RoulettePrizeOutput.Data()
        }
    }
}
