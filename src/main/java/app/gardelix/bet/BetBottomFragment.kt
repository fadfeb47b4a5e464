/*
 * Drives the bottom betting bar: a multiplier field with quick-add buttons, the total stake, the
 * remaining balance, and buttons that place a bet or open the chase screen. Edits to the
 * multiplier pass through betCountWatcher, which writes the multiplier and stake into the
 * activity-scoped page view model and then redraws the amount texts. Flows from the view models
 * and UserDataManager trigger recalculation, resets, chase-button visibility or a full rebind.
 * Placing a bet checks login and balance before opening a SolmeViaDialog built from betInfo, and
 * the dialog's callbacks write back into the same view model. bindView may run again from
 * enabledFlow, and the rebinding flag keeps the flow collectors from being registered twice.
 */
package app.gardelix.bet

import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import calc.preciseSubtract
import app.core.AppGlobals
import databinding.ItemBetBottomBinding
import delegate.ViewBindingProperty
import delegate.getValue
import lordarix.SolmeViaDialog
import app.viewmodel2.ViewModelFactory
import app.coroutine.collectIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import res.R
import app.util.ClickTracker
import app.chat.DensityUtils
import app.util.ToastUtil
import app.util.formatAmount
import util.dismissKeyboard as hideKeyboard
import util.openLogin
import app.viewmodel.AppViewModelFactory
import app.viewmodel.EventViewModel as GameBetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import quanelin.SolmeViaPageViewModel as GameSolmeViaPageViewModel

class BetBottomFragment : BaseBindingFragment<ItemBetBottomBinding>() {
    override val binding get() = bindingView
    /**
     * The binding is created lazily on first access through ViewBindingHelper in inflate mode, and
     * the binding override above returns this same instance.
     */
    val bindingView: ItemBetBottomBinding by ViewBindingProperty {
        ViewBindingHelper.inflate(this, ItemBetBottomBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * This view model is obtained from the activity's ViewModelProvider, so it is shared with any
     * other fragment in the same activity that asks for the same class.
     */
    private val gameBetViewModel: GameBetViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                factory
            )[GameBetViewModel::class.java]
        }
    }
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(
                requireActivity(),
                factory
            )[TopInfoViewModel::class.java]
        }
    }
    /**
     * Holds the most recently shown bet dialog so the round collector can push new turn numbers
     * into it; it stays null until placeBet opens one.
     */
    private var betSheet: SolmeViaDialog? = null
    /**
     * Stays true only while the enabledFlow collector re-runs bindView, so that call skips
     * observeViewModels.
     */
    private var rebinding = false

    private val betPageViewModel: GameSolmeViaPageViewModel by ViewModelFactory().let { factory ->
        ViewBindingProperty {
            ViewModelProvider(requireActivity(), factory)[GameSolmeViaPageViewModel::class.java]
        }
    }

    /**
     * All the work happens in onTextChanged, which reads the field's current text rather than
     * relying only on the changed range.
     */
    private val betCountWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // More than nine characters are clamped to nine nines. The setText call re-enters this
            // watcher with a length of exactly 9, so the clamp does not repeat.
            if ((bindingView.etMultiply.text?.length ?: 0) > 9) {
                bindingView.etMultiply.setText("999999999")
                bindingView.etMultiply.setSelection(bindingView.etMultiply.text.length)
                betPageViewModel.betInfo.multiply = 999999999
            } else if (s.toString().toIntOrNull() == 0) {
                // A value of only zeros becomes 1, which keeps the stake from dropping to zero. The
                // re-entrant call sees "1" and does not loop.
                betPageViewModel.betInfo.multiply = 1
                bindingView.etMultiply.setText("1")
                bindingView.etMultiply.setSelection(bindingView.etMultiply.text.length)
            } else {
                // Text that cannot be parsed falls back to a multiplier of 1.
                betPageViewModel.betInfo.multiply = bindingView.etMultiply.text.toString().toIntOrNull() ?: 1
            }
            // The stake is the bet count times the minimum money per stroke times the multiplier.
            // For example, a count of 4, a stroke of 2.0 and a multiplier of 3 give 24.0.
            val value: Double =
                betPageViewModel.getWinAmountValue() * GardeLixManager.minMoneyEachStroke * betPageViewModel.betInfo.multiply

            // The value is stored both in betInfo, which the bet dialog reads, and in stakeAmount,
            // which the balance checks and refreshBetAmounts read.
            betPageViewModel.betInfo.totalBetMoney = value
            betPageViewModel.stakeAmount = value
            updateBetSummaryText()
            bindingView.tvTotalBetMoney.text = value.formatAmount()
            // The remaining balance is the plain difference, so it can show a negative amount when
            // the stake is larger than the balance.
            bindingView.tvRemainingBalance.text =
                (UserDataManager.getMoney() - betPageViewModel.stakeAmount).formatAmount()
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }


    /**
     * The binding-scope hook forwards to the named bindViewOf overload, which enabledFlow can also
     * call directly.
     */
    override fun ItemBetBottomBinding.bindView() = bindView(this)

    @JvmName("bindViewOf")
    fun bindView(b: ItemBetBottomBinding) {
        b.root.visibility =
            if (AppConfigManager.isFeaturesHiding) View.GONE else View.VISIBLE
        // Removing the watcher before adding it keeps repeated binds from stacking duplicate
        // watchers, each of which would recompute the totals.
        b.etMultiply.removeTextChangedListener(betCountWatcher)
        b.etMultiply.addTextChangedListener(betCountWatcher)
        // When the field loses focus while empty, the multiplier is restored to 1 so the next
        // calculation does not start from blank text.
        b.etMultiply.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus && b.etMultiply.text.isNullOrBlank()) {
                betPageViewModel.betInfo.multiply = 1
                b.etMultiply.setText("1")
            }
        }
        // The bar's measured height is reported only after layout, because it is still 0 before
        // then.
        b.root.doOnLayout {
            gameBetViewModel.setCount(b.root.height)
        }
        bindClickListeners()
        // Collectors are registered on the first bind only. Registering them on a rebind would
        // make every later emission run its handler once more for each rebind.
        if (!rebinding) observeViewModels()
        updateChaseButtonLayout()
    }

    private fun updateChaseButtonLayout() {
        // Resolves the last game code to its game data and then to its numeric game id. When no
        // game data is found, a null id is passed on to isChaseGame.
        val isChaseGame =
            GameConfigManager.isChaseGame(GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())?.gameId?.toInt())
        // A chase game shows the chase button and gives the bet button the narrower 76:38 ratio
        // with the short background; other games hide it and use 100:38 with the long background.
        if (isChaseGame) {
            bindingView.btnChaseNumber.visibility = View.VISIBLE
            bindingView.btnBet.layoutParams = (bindingView.btnBet.layoutParams as
                    ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "76:38"
            }
            bindingView.btnBet.setBackgroundResource(R.drawable.bg_bet_short)
        } else {
            bindingView.btnChaseNumber.visibility = View.GONE
            bindingView.btnBet.layoutParams = (bindingView.btnBet.layoutParams as
                    ConstraintLayout.LayoutParams).apply {
                dimensionRatio = "100:38"
            }
            bindingView.btnBet.setBackgroundResource(R.drawable.bg_bet_long)
        }
    }

    private fun bindClickListeners() {
        bindingView.btnBet1x.setOnClickListener { onBet1xClick(it) }
        bindingView.btnBet3x.setOnClickListener { onBet3xClick(it) }
        bindingView.btnBet5x.setOnClickListener { onBet5xClick(it) }
        bindingView.btnBet10x.setOnClickListener { onBet10xClick(it) }
        // The clear button only emits a clear event on the page view model, and listeners of that
        // event handle the reset.
        bindingView.btnClear.setOnClickListener { onConfirmBetClick(it) }
        bindingView.btnBet.setOnClickListener { onPlaceBetClick(it) }
        bindingView.btnChaseNumber.setOnClickListener { onChaseNumberClick(it) }
    }

    /**
     * Each quick button passes itself to addQuickAmount, which picks the step (1, 3, 5 or 10) by
     * comparing the view it receives.
     */
    private fun onBet1xClick(view: View) = addQuickAmount(bindingView.btnBet1x)
    private fun onBet3xClick(view: View) = addQuickAmount(bindingView.btnBet3x)
    private fun onBet5xClick(view: View) = addQuickAmount(bindingView.btnBet5x)
    private fun onBet10xClick(view: View) = addQuickAmount(bindingView.btnBet10x)
    private fun onConfirmBetClick(view: View) {
        betPageViewModel.emitClear()
    }

    private fun onPlaceBetClick(view: View) {
        activity?.hideKeyboard()
        ClickTracker.record(bindingView.btnBet)
        if (LoginManager.isLogin()) {
            // preciseSubtract is used for the balance check. A stake larger than the balance shows
            // a toast and does not reach placeBet.
            if (preciseSubtract(UserDataManager.getMoney(), betPageViewModel.stakeAmount) < 0.0) {
                ToastUtil.showToastWithGravity(
                    requireContext(),
                    getString(R.string.insufficient_balance),
                    0,
                    Gravity.BOTTOM
                )
            } else placeBet()
        } else {
            ToastUtil.showCenteredLongToast(
                requireContext(),
                getString(R.string.please_login_first)
            )
            // The last game code is locked before the login screen opens.
            GameConfigManager.setLockLastGameCode(true)
            context.openLogin()
        }
    }

    private fun onChaseNumberClick(view: View) {
        // At least one bet must be selected; the count is truncated to a whole number before this
        // check.
        if (betPageViewModel.getWinAmountValue().toLong() >= 1) {
            GardeLixManager.betAmountNum = betPageViewModel.getWinAmountValue()
            // The per-chase minimum is the stroke times the count, truncated to Int. For example,
            // a stroke of 2.0 and a count of 3 give 6.
            GardeLixManager.minMoneyEachChase =
                (GardeLixManager.minMoneyEachStroke * betPageViewModel.getWinAmountValue()).toInt()
            // When no quota entry exists for this game, bet type and number, the maximum becomes
            // 0.0. Any positive chase minimum then fails the later check and shows the max-money
            // error.
            val moneyMax = PlayManager.getPlayQuotaComDataByGameCode(
                GameConfigManager.getLastGameCode(),
                betPageViewModel.selectedBetType,
                betPageViewModel.selectedNumber
            )?.maxMoney ?: 0.0
            // The balance is checked before the quota, so a user who is short of money sees only
            // the balance error.
            if (UserDataManager.getMoney() - GardeLixManager.minMoneyEachChase < 0.0) {
                ((activity as? BaseActivity))?.showErrorDialog(getString(R.string.insufficient_balance))
            } else {
                if (GardeLixManager.minMoneyEachChase > moneyMax.toInt()) {
                    ((activity as? BaseActivity))?.showErrorDialog(getString(R.string.chase_exceeds_max_money))
                } else startActivity(
                    Intent(
                        requireContext(),
                        GameSolmeViaChaseNumberActivity::class.java
                    )
                )
            }
        } else {
            // This branch uses the application-wide context instead of requireContext.
            ToastUtil.showToastWithGravity(
                AppGlobals.instance.context,
                getString(R.string.please_select_bet),
                0,
                Gravity.BOTTOM
            )
        }
    }

    private fun observeViewModels() {

        // After each successful balance fetch, the total and remaining-balance texts are redrawn
        // from the stored stake without recalculating it.
        UserDataManager.getUserBalanceFlow()
            .collectIn(this) { if (it is RepoApiResult.Success) refreshBetAmounts() }

        topInfoViewModel.roundFlow.collectIn(this) {
            // Only the CurrentRound state is handled. The turn is stored globally and then passed
            // on to the open bet dialog, if there is one.
            if (it is TopInfoViewModel.RoundState.CurrentRound) {
                GardeLixManager.setTurnNumber(it.turn)
                betSheet?.observeTurnNumber()
            }
        }

        // Any flags emission removes focus from the multiplier, which lets the focus listener
        // restore a blank field to 1.
        gameBetViewModel.flagsFlow.collectIn(this)
        { bindingView.etMultiply.clearFocus() }

        betPageViewModel.resetFlow
            .collectIn(this) { resetBetZone() }

        // Only the first component is used here. It toggles the chase button, and the button's
        // layout is re-applied only when it becomes visible.
        betPageViewModel.rangeFlow.collectIn(this) { (shouldShow) ->
            bindingView.btnChaseNumber.visibility = if (shouldShow) View.VISIBLE else View.GONE
            if (bindingView.btnChaseNumber.visibility == View.VISIBLE) {
                updateChaseButtonLayout()
            }
        }

        // This second collector on the same flow reads the first component as winValue and the
        // second as hasSelection.
        betPageViewModel.rangeFlow.collectIn(this) { (winValue, hasSelection) ->
            if (bindingView.root.visibility == View.VISIBLE) {
                val stroke: Double = GardeLixManager.minMoneyEachStroke
                // The multiplier is read from the field's text here rather than from betInfo, and
                // unparsable text counts as 1.
                val multiply: Int = bindingView.etMultiply.text.toString().toIntOrNull() ?: 1
                betPageViewModel.stakeAmount =
                    betPageViewModel.getWinAmountValue() * stroke * multiply
                // When winValue is false, the stake is zeroed after being computed and
                // lastRequestTime is reset.
                if (!winValue) {
                    betPageViewModel.lastRequestTime = 0L
                    betPageViewModel.stakeAmount = 0.0
                }
                betPageViewModel.betInfo.betCount = betPageViewModel.getWinAmountValue()
                betPageViewModel.betInfo.multiply = multiply
                betPageViewModel.betInfo.totalBetMoney = betPageViewModel.stakeAmount

                // The texts are redrawn only when there is a selection; otherwise they keep their
                // previous values.
                if (hasSelection) {
                    refreshBetAmounts()
                }
            } else {
                // While the bar is hidden, only the bet count and the request time are kept in
                // step; the stake is left untouched.
                betPageViewModel.betInfo.betCount = betPageViewModel.getWinAmountValue()

                if (!winValue) {
                    betPageViewModel.lastRequestTime = 0L

                }
            }
        }

        betPageViewModel.enabledFlow.collectIn(this)
        { rebinding = true; bindView(bindingView); rebinding = false }
    }

    fun addQuickAmount(selectedView: View) {
        var currentAmount = 0L
        // Commas are removed before parsing, and text that still fails to parse counts as 0. For
        // example, text of 12 plus the 5x button gives 17.
        try {
            currentAmount =
                bindingView.etMultiply.text.toString().replace(",", "").toLongOrNull() ?: 0L
        } catch (e: Exception) {
        }
        when (selectedView) {
            bindingView.btnBet1x -> currentAmount += 1
            bindingView.btnBet3x -> currentAmount += 3

            bindingView.btnBet5x -> currentAmount += 5

            bindingView.btnBet10x -> currentAmount += 10

        }
        // Setting the text runs betCountWatcher, which updates the multiplier and totals and caps
        // results longer than nine digits.
        bindingView.etMultiply.setText(currentAmount.toString())

        // The pressed button is marked by giving it the smaller top margin.
        updateBetButtonMargins(selectedView)
    }

    fun placeBet() {
        // The chase count takes priority over the plain bet count, and 0 is used when neither is
        // set.
        val betCount =
            betPageViewModel.betInfo.chaseCount ?: betPageViewModel.betInfo.betCount ?: 0L
        Log.d(
            "StandardBetBottomFragment",
            "onBetEvent : mCanBet: ${betPageViewModel.autoRefresh}, betCount: $betCount"
        )
        // The dialog opens only while autoRefresh is true and there is something to bet. Otherwise
        // the user is asked to select a bet.
        if (betPageViewModel.autoRefresh && betCount > 0) {
            val data = GameConfigManager.getNowGameData()
            // The dialog is built from the current game data pair, the selected bet content and
            // the selected tab, and it is kept in betSheet for later turn updates.
            betSheet = SolmeViaDialog().setupPlay(
                data.first,
                data.second,
                betPageViewModel.betContent,
                betPageViewModel.selectedTab
            )
            betSheet?.setBetInfo(betPageViewModel.betInfo)
            betSheet?.setListener(object : SolmeViaDialog.BetListener {
                // A confirmed bet emits a refresh on the page view model.
                override fun onConfirmed() {
                    betPageViewModel.emitRefresh()

                }

                // Amount changes made in the dialog are stored as strings in minBet and maxBet.
                override fun onAmountChanged(totalBetMoney: String, winnableMoney: String) {
                    betPageViewModel.minBet = totalBetMoney
                    betPageViewModel.maxBet = winnableMoney

                }
            })
            betSheet?.show(parentFragmentManager, null)
        } else {
            ToastUtil.showToastWithGravity(
                requireContext(),
                getString(R.string.please_select_bet),
                0,
                Gravity.BOTTOM
            )
        }

    }

    /**
     * Redraws the summary, the total and the remaining balance from the stored stakeAmount without
     * recalculating the stake.
     */
    fun refreshBetAmounts() {
        updateBetSummaryText()
        bindingView.tvTotalBetMoney.text = betPageViewModel.stakeAmount.formatAmount()
        bindingView.tvRemainingBalance.text =
            (UserDataManager.getMoney() - betPageViewModel.stakeAmount).formatAmount()
    }

    /**
     * Restores the default state: the request time is reset, the 1x button is marked, and the
     * multiplier is set to 1. That setText runs the watcher, which recalculates the stake.
     */
    fun resetBetZone() {
        Log.d("StandardBetBottomFragment", "resetBetZone: ")
        betPageViewModel.lastRequestTime = 0L
        updateBetButtonMargins(bindingView.btnBet1x)
        bindingView.etMultiply.setText("1")
    }

    fun updateBetSummaryText() {
        // A count of 100 or more starts on a new line. For example, 150 is shown with the prefix
        // and then 150 on the next line.
        val multiText = if (betPageViewModel.getWinAmountValue() >= 100) {
            "\n" + betPageViewModel.getWinAmountValue()
        } else {
            betPageViewModel.getWinAmountValue().toString()
        }
        // The summary joins three styled pieces: the prefix and suffix at 12dp in the summary
        // color, and the count in bold at 14dp in the highlight color.
        val spannableStringBuilder = SpannableStringBuilder("")
        val prefix = getString(R.string.bet_summary_prefix)
        val suffix = getString(R.string.bet_summary_suffix)
        val prefixSpan = SpannableStringBuilder("$prefix ").apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.summary_text
                    )
                ),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // dpToPx converts to pixels first, and the single-argument AbsoluteSizeSpan
            // constructor treats its size as pixels.
            setSpan(
                AbsoluteSizeSpan(DensityUtils.dpToPx(12)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )  // Kích thước chữ cho phần đầu
        }
        spannableStringBuilder.append(prefixSpan)

        val middleSpan = SpannableStringBuilder(multiText.toString()).apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.summary_highlight
                    )
                ),
                0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                AbsoluteSizeSpan(DensityUtils.dpToPx(14)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )  // Kích thước chữ lớn hơn
        }

        spannableStringBuilder.append(middleSpan)
        val suffixSpan = SpannableStringBuilder(" $suffix").apply {
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.summary_text
                    )
                ), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                AbsoluteSizeSpan(DensityUtils.dpToPx(12)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )  // Kích thước chữ cho phần cuối
        }
        spannableStringBuilder.append(suffixSpan)
        // The text is set as a spannable buffer so that the color, size and bold spans are kept.
        bindingView.tvBetSummary.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Every quick button gets a 10dp top margin, and then the selected one gets 5dp, so only one
     * button is marked at a time. Each button must sit in a LinearLayout for these casts to
     * succeed.
     */
    fun updateBetButtonMargins(selectedView: View) {
        bindingView.btnBet1x.layoutParams = (bindingView.btnBet1x.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = DensityUtils.dpToPx(10)
        }
        bindingView.btnBet3x.layoutParams = (bindingView.btnBet3x.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = DensityUtils.dpToPx(10)
        }
        bindingView.btnBet5x.layoutParams = (bindingView.btnBet5x.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = DensityUtils.dpToPx(10)
        }
        bindingView.btnBet10x.layoutParams = (bindingView.btnBet10x.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = DensityUtils.dpToPx(10)
        }
        selectedView.layoutParams = (selectedView.layoutParams as LinearLayout.LayoutParams).apply {
            topMargin = DensityUtils.dpToPx(5)
        }
    }

    companion object
}
