/*
 * A full-screen confirmation dialog for a live-game bet. It shows the multiplier, coin count,
 * total bet and winnable money that the caller set, and submits a bet request through the bet view
 * model. It then reacts to the success or error result that the request produces. All view models
 * are scoped to the activity, so the dialog reads the same current game, play and round state as
 * the screen that opened it. An odds-changed error keeps the dialog open and sets a flag. That
 * flag changes how winnable money and the bet list are built until the dialog closes.
 */
package app.bet.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseBindingDialog
import solmevia.SolmeViaViewModel
import app.binding2.DialogLiveBetBinding
import delegate.ViewBindingProperty
import delegate.getValue
import app.chat.DensityUtils
import app.drawable.StateListBuilder
import app.coroutine.collect
import app.coroutine.coroutineHandler as exceptionHandler
import app.coroutine.getDrawableResource
import app.coroutine.getStringResource
import ext.setMargin
import app.coroutine.setSize
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livegame.LiveGameViewModel
import app.livegame.LiveJackpotViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import quota.QuotaViewModel
import res.R
import app.util.ClickTracker
import app.util.CurrencyFormatter
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel

class LiveBetDialog : BaseBindingDialog<DialogLiveBetBinding>() {
    /**
     * Activity-scoped providers return the instance the host activity already holds, rather than a
     * dialog-local copy.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    private val liveGameViewModel: LiveGameViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity()).get(LiveGameViewModel::class.java)
    }
    /**
     * These four are built through the shared AppViewModelFactory but are still keyed to the
     * activity.
     */
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java) }
    }
    private val jackpotViewModel: LiveJackpotViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory).get(LiveJackpotViewModel::class.java) }
    }
    private val betViewModel: SolmeViaViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory).get(SolmeViaViewModel::class.java) }
    }
    private val quotaViewModel: QuotaViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { ViewModelProvider(requireActivity(), factory).get(QuotaViewModel::class.java) }
    }

    /**
     * The caller sets these before the dialog is shown. bindViews reads them once, so later
     * changes are not displayed, except winnable money, which refreshBetData recomputes.
     */
    var multiplier: Int = 0
    var coinCount: Long = 0
    var totalBet: Double = 0.0
    var winnableMoney: Double = 0.0
    /**
     * Stays false until a bet fails with error code 2826. From then on it is passed to both the
     * winnable-money calculation and the bet data list.
     */
    private var oddsChanged: Boolean = false
    /**
     * Holds only the ignore-variable-odds toggle, under "is_ignore", so the choice carries over to
     * later dialogs.
     */
    private val sharedPreferences by lazy {
        requireContext().getSharedPreferences("VariableOdds", Context.MODE_PRIVATE)
    }
    override val binding: DialogLiveBetBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(this, DialogLiveBetBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Recomputes winnable money on a background dispatcher. If the current play reports that its
     * odds are not all equal at the bet end time, the result is null and becomes 0.0; a missing
     * play also gives 0.0. With the default argument it also reloads quota odds, the same two
     * calls that refreshQuota makes.
     */
    private fun refreshBetData(needRefreshOdds:Boolean = true) {
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
            // With no round info the end time falls back to 0L, and that is what the play's odds
            // checks receive.
            val betEndTime = topInfoViewModel.gameTime?.t?.betEndTime ?: 0L
            winnableMoney = liveGameViewModel.currentPlay?.let { play ->
                    if (!play.isAllOddsEqual(betEndTime)) {
                        return@let null
                    }
                    liveGameViewModel.currentPlay?.getSingleWinnableMoney(multiplier, betEndTime, oddsChanged)
                }?.toDouble() ?: 0.0
            withContext(Dispatchers.Main) {
                // Jackpot tags show their localized label in place of an amount, matching
                // bindViews.
                binding.tvWinnableMoney.text = if (liveGameViewModel.gameTag.contains("_jm_jackpot")) {
                    requireContext().getStringResource(liveGameViewModel.gameTag)
                } else {
                    CurrencyFormatter.formatAmount(winnableMoney)
                }
            }
        }

        // The flow observers pass false, so they only recompute the displayed amount and do not
        // request odds again.
        if (!needRefreshOdds) {
            return
        }
        quotaViewModel.loadTargetGameTurnOdds(
            GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
            topInfoViewModel.gameTime?.t?.turnNum ?: ""
        )
        quotaViewModel.loadSingleOdds()

    }

    /**
     * Hides the subtitle entirely when there is no round info, rather than showing empty text.
     */
    private fun updateTurnSubtitle() {
        val turnNum = topInfoViewModel.gameTime?.t
        if (turnNum != null) {
            binding.tvSubTitle.visibility = View.VISIBLE
            binding.tvSubTitle.text = turnNum.turnNum
        } else {
            binding.tvSubTitle.visibility = View.GONE
        }
    }

    /**
     * The outcome is not returned here; it arrives through the success and error observers. The
     * request bundles the game id, turn number, a bet list built from multiplier, bet end time and
     * oddsChanged, and the ignore toggle read from ivIgnore's selected state.
     */
    private fun placeBet() {
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
            val betTime = topInfoViewModel.gameTime?.t?.betEndTime ?: 0L
            betViewModel.submitBet(
                BetAddRequest(
                    liveGameViewModel.currentGame?.gameId,
                    topInfoViewModel.gameTime?.t?.turnNum,
                    liveGameViewModel.currentPlay?.createBetDataList(
                        multiplier,
                        betTime,
                        oddsChanged
                    ),
                    binding.ivIgnore.isSelected
                ), betPwd = totalBet.toString()
            )
        }
    }

    /**
     * Public entry point for reloading target-turn and single odds. The success observer also
     * calls it after a bet is placed.
     */
    fun refreshQuota() {
        quotaViewModel.loadTargetGameTurnOdds(
            GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId,
            topInfoViewModel.gameTime?.t?.turnNum ?: ""
        )
        quotaViewModel.loadSingleOdds()
    }

    /**
     * Order matters: bindViews installs the history adapter that observeDisplayFormats later looks
     * up by cast. Without it, the list would silently never be filled.
     */
    override fun DialogLiveBetBinding.bindView() {
        dialog?.setCanceledOnTouchOutside(false)
        bindViews(this)
        bindClickListeners(this)
        observeViewModels()
        observeDisplayFormats()
    }

    private fun bindClickListeners(binding: DialogLiveBetBinding) {
        binding.btnConfirm.setOnClickListener {
            ClickTracker.track(it)
            // Loading is cleared in each observer branch, success or error.
            mainViewModel.setLoading(true)
            placeBet()
        }
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        binding.btnCancel.setOnClickListener {
            dismiss()
        }
        // Reuses an existing max-payout dialog found by tag, re-showing its window if it is
        // hidden, so repeated taps never stack a second copy.
        binding.llMaximumPayout.setOnClickListener {
            val tag = LiveMaxRewardDialog::class.java.simpleName
            val fragmentManager = parentFragmentManager
            val existing = fragmentManager.findFragmentByTag(tag) as? LiveMaxRewardDialog
            if (existing != null) {
                if (!existing.isVisible) {
                    existing.dialog?.show()
                }
                return@setOnClickListener
            }
            LiveMaxRewardDialog().apply {
                arguments = null
            }.show(fragmentManager, tag)
        }
    }

    private fun bindViews(binding: DialogLiveBetBinding) {
        binding.tvGameTitle.text = liveGameViewModel.currentGame?.name
        if (liveGameViewModel.gameTag.isBlank()) {
            binding.tvGameName.visibility = View.GONE
        } else {
            binding.tvGameName.visibility = View.VISIBLE
            binding.tvGameName.text = requireContext().getStringResource(liveGameViewModel.gameTag)
        }
        // Sizes are scaled by density by hand. For example, at density 2 this gives a 24px title,
        // 20px and 40px container margins, and a 24px icon.
        binding.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f * DensityUtils.density())
        // dp 转 px，介于 0 和 1 之间的值按 1px 取整
        binding.llBetContainer.setMargin(
            top = (10 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            bottom = (20 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        )
        binding.ivIgnore.apply {
            setSize(
                (12 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
                (12 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
            )
            // Selected shows the skin-colored drawable and unselected shows the idle one, so
            // toggling isSelected alone swaps the image.
            setImageDrawable(StateListBuilder().apply {
                addState(
                    intArrayOf(android.R.attr.state_selected),
                    context.getDrawableResource("ic_bet_ignore_variable_odds".addSkinColorSuffix())
                )
                addState(
                    intArrayOf(-android.R.attr.state_selected),
                    context.getDrawableResource("ic_bet_ignore_variable_odds_idle")
                )
            })
            // Restores the saved toggle so the request sends the user's last choice even if the
            // icon is never tapped.
            isSelected = sharedPreferences.getBoolean("is_ignore", false)
            setOnClickListener {
                // 切换状态
                ClickTracker.track(it)
                it.isSelected = !it.isSelected
                sharedPreferences.edit {
                    putBoolean("is_ignore", it.isSelected)
                }
            }
        }
        binding.tvIgnoreLabel.apply {
            setMargin(left = (4 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.density())
        }
        // The ignore option is offered only when the game has some dynamic odds.
        binding.groupBetVariableOdds.visibility = if (liveGameViewModel.hasAnyDynamicOdds) View.VISIBLE else View.GONE

        updateTurnSubtitle()
        binding.tvMultiplier.text = multiplier.toString()
        binding.tvCoinCount.text = coinCount.toString()
        binding.tvTotalBet.text = CurrencyFormatter.formatAmount(totalBet)
        // Winnable money is hidden at 0.0, which includes the unequal-odds case, unless the game
        // is a jackpot one that shows a label.
        binding.llWinnableList.visibility = if (winnableMoney == 0.0 && !liveGameViewModel.gameTag.contains("_jm_jackpot")) View.GONE else View.VISIBLE
        binding.tvWinnableMoney.text = if (liveGameViewModel.gameTag.contains("_jm_jackpot")) {
            requireContext().getStringResource(liveGameViewModel.gameTag)
        } else {
            CurrencyFormatter.formatAmount(winnableMoney)
        }
        binding.tvCurrency.text = AppConfigManager.currency
        binding.tvCurrencySymbol.text = AppConfigManager.currency
        // The "obsanor" category changes how the history adapter renders its items.
        binding.rvBetHistory.adapter = BetHistoryAdapter(liveGameViewModel.currentGame?.cateCode == "obsanor")
        binding.rvBetHistory.addItemDecoration(BetItemSpacing())
        // 有最高派彩数据时才显示入口
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
            // The max-payout list is computed off the main thread. Only its emptiness decides
            // whether the entry is shown.
            val rewards = liveGameViewModel.currentPlay?.getDisplayMaxRewardFormatList()
            withContext(Dispatchers.Main + exceptionHandler()) {
                binding.llMaximumPayout.visibility = if (! rewards.isNullOrEmpty())  View.VISIBLE else View.GONE
            }
        }
    }

    private fun observeViewModels() {
        // Only CurrentRound events matter here; they update the turn shown in the subtitle.
        topInfoViewModel.roundFlow.collect(viewLifecycleOwner) { event ->
            when (event) {
                is TopInfoViewModel.RoundState.CurrentRound -> {
                    // 期数切换
                    updateTurnSubtitle()
                }
                else -> {}
            }
        }
        // Only a non-null data payload counts as success. A result-polling job starts only when a
        // game id exists. Then the dialog refreshes quotas, clears loading, resets the jackpot
        // state, updates the bet state and closes.
        betViewModel.getSuccessMessage().observe(this) { resultWrapper ->
            if (resultWrapper.data != null) {
                if (liveGameViewModel.hasGameId) {
                    topInfoViewModel.pollJob(
                        liveGameViewModel.currentGame?.gameId.toString(),
                        totalBet.toString(),
                        winnableMoney.toString()
                    )
                }
                refreshQuota()
                mainViewModel.setLoading(false)
                ToastUtil.showIconToastDefault(context, getString(R.string.bet_success), null)
                jackpotViewModel.reset()
                liveGameViewModel.updateBetState()
                dismiss()
            }
        }
        betViewModel.getErrorMessage().observe(this) { resultWrapper ->
            val errorDesc = resultWrapper.data as? ErrorOutput
            errorDesc?.apply {
                // Code 2826 keeps the dialog open. It flags oddsChanged so that the next confirm
                // sends recomputed bet data, then refreshes the winnable amount and reloads
                // quotas.
                if (code == 2826) {
                    oddsChanged = true
                    mainViewModel.setLoading(false)
                    ToastUtil.showIconToastDefault(requireContext(), getString(R.string.odds_changed), R.drawable.ic_guide)
                    refreshBetData()
                } else {
                    mainViewModel.setLoading(false)
                    // A null or empty server message falls back to the generic failure string.
                    mainViewModel.showMessage(msg?.takeIf { it.isNotEmpty() } ?: getString(R.string.bet_failed))
                    dismiss()
                }
            }
        }
        // 监听赔率刷新
        UserMessageService.updateOddsQuotaFlow.collect(viewLifecycleOwner) {
            // Each odds update recomputes only the displayed winnable amount.
            refreshBetData(needRefreshOdds = false)
        }
        // 监听赔率刷新
        PlayManager.oddsQuotaChangedFlow.collect(viewLifecycleOwner) {
            refreshBetData(needRefreshOdds = false)
        }

        // Game refresh events take the same recompute-only path.
        liveGameViewModel.refreshFlow.collect(viewLifecycleOwner) {
            refreshBetData(needRefreshOdds = false)
        }
    }

    /**
     * Fills the history list with pairs of label and value. Pairs with an empty value are dropped,
     * and a blank label is replaced by the label of the play category whose uniqueId equals
     * gameTag, or by "" if none matches. For example, ("", "1.95") becomes (that label, "1.95"),
     * and ("A", "") is removed.
     */
    private fun observeDisplayFormats() {
        // 获取展示数据
        lifecycleScope.launch(Dispatchers.Default + exceptionHandler()) {
            liveGameViewModel.currentPlay?.getDisplayFormatList()?.let { rawList ->
                (binding.rvBetHistory.adapter as? BetHistoryAdapter)?.apply {
                    val list = rawList.filter {
                        it.second.length > 0
                    }.map { pair ->
                        pair.first.ifBlank {
                            requireContext().getStringResource(liveGameViewModel.gameConfig?.playCates?.firstOrNull {
                                it.uniqueId == liveGameViewModel.gameTag
                            }?.uniqueId) ?: ""
                        } to pair.second
                    }
                    withContext(Dispatchers.Main) {
                        setData(list)
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Gives the dialog window the application-panel type.
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretches the window to full screen and sets the dim behind it each time the dialog
        // starts.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.setDimAmount(0.6f)
    }

    /**
     * Adds a 12dp gap above every item except the first. At density 1.5, that is 18px.
     */
    private class BetItemSpacing : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // As in bindViews, a scaled value between 0 and 1 is raised to 1px so the gap never
            // rounds away to 0.
            outRect.top = if (parent.getChildAdapterPosition(view) == 0) 0 else (12 * DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt()
        }
    }
}
