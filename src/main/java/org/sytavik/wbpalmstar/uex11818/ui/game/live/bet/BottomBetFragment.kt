/*
 * Runs the bottom bet bar of a live game: tapping a chip writes its amount into the bet input, and
 * the current play's total bet is shown as the winnable money. The bet check tests the bet count,
 * the balance and the play's maximum before it opens the chase-number screen. The nested objects
 * are entry points that take the fragment and its binding. They share the lazily resolved activity
 * view model and the betAmount and selected fields. SetupChipsRunnable reads the view's size, so
 * it should run after the view has been laid out.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity
import binding.BetBinding
import app.core.AppGlobals
import app.coroutine.CoroutineContexts
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.livegame.LiveGameViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGameSubPlayData
import org.sytavik.wbpalmstar.uex11818.ui.game.live.chase_number.LiveChaseNumberActivity
import app.config.NavResIds
import app.constants.StringRes
import app.chat.DensityUtils
import app.util.ToastUtil
import app.viewmodel.LotteryViewModel

// 底部投注子Fragment
class BottomBetFragment : Fragment() {
    /**
     * Resolved through the activity as the ViewModelProvider owner, so the fragment shares one
     * view model instance with the host activity. The first access must happen while the fragment
     * is attached, because requireActivity throws otherwise.
     */
    private val betViewModel: LiveGameViewModel by lazy { ActivityBetViewModelGetter(this)(this) }

    // 当前投注是否已满足投注条件
    private var selected = false

    // 用于计算当前玩法投注总金额的注额
    private var betAmount = 0

    /**
     * Adapts a chip tap to setBetInput with default flags, so the chip amount replaces the input
     * text instead of adding to it, and the cursor moves to the end.
     */
    private class AmountSelectCallback(
        private val betFragment: BottomBetFragment,
        private val bet_binding: BetBinding,
    ) : (Int) -> Unit {
        override fun invoke(
            amount: Int,
        ) {
            betFragment.setBetInput(bet_binding, amount)
        }

    }

    /**
     * Gives the outer chips 8dp at the list edges and 2dp on each side elsewhere, so neighbouring
     * chips sit 4dp apart. Right and bottom offsets are set only once the captured list has an
     * adapter.
     */
    private class BetChipSpacingDecoration(private val recyclerView: RecyclerView) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) DensityUtils.dp(8) else DensityUtils.dp(2)
            val adapter = recyclerView.adapter
            if (adapter != null) {
                outRect.right =
                    if (position == adapter.itemCount - 1) DensityUtils.dp(8) else DensityUtils.dp(2)
                outRect.bottom = DensityUtils.dp(2)
            }
        }
    }

    /**
     * 将选中的筹码金额填入投注输入框
     */
    private fun setBetInput(
        binding: BetBinding,
        amount: Int,
        accumulate: Boolean = false,
        keepSelection: Boolean = false
    ) {
        // When accumulating, text that is not an Int (blank or out of range) counts as 0. For
        // example, "10" plus 5 gives "15", while without accumulate the result is "5".
        val base = if (accumulate) binding.betInput.text.toString().toIntOrNull() ?: 0 else 0
        binding.betInput.setText((base + amount).toString())
        if (!keepSelection) {
            // Puts the cursor after the new text unless the caller asks to keep the current
            // selection.
            binding.betInput.text?.length?.let { binding.betInput.setSelection(it) }
        }
    }

    /**
     * 根据当前玩法的投注总金额刷新显示
     */
    private suspend fun updateWinnableMoneyOf(binding: BetBinding) {
        // Uses 0.0 when no play is selected. The total is computed on the caller's dispatcher, and
        // only the text update switches to Main.
        val totalBet = betViewModel.currentPlay?.getTotalBetMoney(betAmount)?.toDouble() ?: 0.0
        withContext(Dispatchers.Main) {
            binding.winnableMoney.text = totalBet.toString()
        }
    }

    data object CheckBetCoroutine {
        suspend fun run(fragment: BottomBetFragment, data: LiveGameSubPlayData, view: View) {
            // 第 1 步：没有投注时给出提示
            val betCount = fragment.betViewModel.currentPlay?.betCount
            // If no play is selected, betCount is null rather than 0, so this early return is
            // skipped and the checks below still run.
            if (betCount == 0) {
                withContext(Dispatchers.Main + CoroutineContexts.element()) {
                    ToastUtil.showToastWithGravity(
                        view.context,
                        fragment.getString(StringRes.noBetSelected),
                        0,
                        Gravity.BOTTOM
                    )
                }
                return
            }
            // 第 2 步：得到首注的最小金额
            val minMoneyEachStroke = data.getMinMoneyOfFirstStroke()
            // 第 3 步：得到当前玩法已经投注号码的总金额
            val totalBet = fragment.betViewModel.currentPlay?.getTotalBetMoney(
                fragment.betAmount
            )?.toDouble()
                ?: 0.0
            // 第 4 步：得到当前玩法的最高限额
            val maxMoney = PlayManager.getPlayQuotaComDataByGameCode(
                GameConfigManager.lastGameCode, data.playCateCode, data.playCode
            )?.maxMoney

            // The balance is checked before the quota, so an unaffordable bet shows only the
            // balance error, even when it also exceeds the maximum.
            withContext(Dispatchers.Main + CoroutineContexts.element()) {
                val money = UserDataManager.money
                if ((money - totalBet) < 0.0) {
                    (fragment.activity as? BaseActivity)?.showErrorDialog(fragment.getString(StringRes.insufficientBalance))
                } else {
                    // A missing quota turns into a limit of 0, so any positive total is rejected.
                    // The limit is truncated to Int, so a maxMoney of 100.9 rejects a total of
                    // 100.5.
                    if (totalBet > (maxMoney?.toInt() ?: 0)) {
                        (fragment.activity as? BaseActivity)
                            ?.showErrorDialog(fragment.getString(StringRes.exceedMaxMoney))
                    } else {
                        val intent =
                            Intent(fragment.context, LiveChaseNumberActivity::class.java).apply {
                                putExtra("bet_amount_num", betCount)
                                putExtra("min_money_each_stroke", minMoneyEachStroke)
                                putExtra("play_cate_code", data.playCateCode)
                                putExtra("play_code", data.playCode)
                                // Expects betInfoList to be non-empty with a String first element;
                                // otherwise the cast or the index access throws before the
                                // activity starts.
                                putExtra("bet_info", data.betInfoList[0] as String)
                            }
                        fragment.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Builds a Runnable rather than running at once, so the size is read when the task executes.
     * The view must already be measured for the non-cn chip size to be meaningful.
     */
    data object SetupChipsRunnable {
        operator fun invoke(
            view: View,
            recyclerView: RecyclerView,
            fragment: BottomBetFragment,
            binding: BetBinding
        ): Runnable = Runnable {
            // The "cn" theme gets eight fixed-size chips with labels and colours, and every other
            // theme gets four image chips sized to the bar.
            val isCn = AppGlobals.countryTheme == "cn"
            val chipMinWidth = if (isCn) {
                DensityUtils.dp(48)
            } else {
                ((view.width - DensityUtils.dp(28)) / 4f).toInt()
            }
            // Outside cn, each chip's height follows the bar height minus 12dp.
            val chipMinHeight = if (isCn) DensityUtils.dp(40) else view.height - DensityUtils.dp(12)
            val chipPadding = if (isCn) {
                Rect(DensityUtils.dp(10), DensityUtils.dp(8), DensityUtils.dp(10), DensityUtils.dp(12))
            } else {
                null
            }
            val callback = AmountSelectCallback(fragment, binding)
            if (isCn) {
                BetChipsAdapter(
                    chipMinWidth,
                    chipMinHeight,
                    chipPadding,
                    callback
                ).apply {
                    setChips(
                        listOf(
                            BetChipsAdapter.BetChipsData(1, NavResIds.chipCn1, "1", "#098AF5".toColorInt()),
                            BetChipsAdapter.BetChipsData(10, NavResIds.chipCn10, "10", "#7743FF".toColorInt()),
                            BetChipsAdapter.BetChipsData(100, NavResIds.chipCn100, "100", "#FB6D81".toColorInt()),
                            BetChipsAdapter.BetChipsData(500, NavResIds.chipCn500, "500", "#FF9E00".toColorInt()),
                            BetChipsAdapter.BetChipsData(1000, NavResIds.chipCn1000, "1000", "#34CB4A".toColorInt()),
                            BetChipsAdapter.BetChipsData(5000, NavResIds.chipCn5000, "5000", "#47363F".toColorInt()),
                            BetChipsAdapter.BetChipsData(10000, NavResIds.chipCn10000, "1W", "#AB29BC".toColorInt()),
                            BetChipsAdapter.BetChipsData(50000, NavResIds.chipCn50000, "5W", "#FF4B4B".toColorInt()),
                        )
                    )
                }
            } else {
                BetChipsAdapter(
                    chipMinWidth,
                    chipMinHeight,
                    chipPadding,
                    callback
                ).apply {
                    setChips(
                        listOf(
                            BetChipsAdapter.BetChipsData(1, NavResIds.chip1),
                            BetChipsAdapter.BetChipsData(3, NavResIds.chip3),
                            BetChipsAdapter.BetChipsData(5, NavResIds.chip5),
                            BetChipsAdapter.BetChipsData(10, NavResIds.chip10),
                        )
                    )
                }
            }.also {
                // Attaches whichever adapter the theme branch produced.
                recyclerView.adapter = it
            }
        }
    }

    /**
     * Refreshes only the winnable-money text and does not touch selected.
     */
    data object UpdateBetCoroutine {
        suspend operator fun invoke(fragment: BottomBetFragment, binding: BetBinding) {
            fragment.updateWinnableMoneyOf(binding)
        }
    }

    data object CheckConditionCoroutine {
        suspend operator fun invoke(fragment: BottomBetFragment, binding: BetBinding) {
            // A missing play counts as not satisfied, because null == true is false.
            fragment.selected = fragment.betViewModel.currentPlay?.hasSatisfiedBetCondition() == true
            fragment.updateWinnableMoneyOf(binding)
        }
    }

    private class DynamicOddsQuery(private val receiver: LiveGameViewModel) : () -> Boolean {
        override fun invoke() = receiver.hasDynamicOdds()
    }

    /**
     * Ignores its argument and resolves the view model from the fragment given to the constructor.
     */
    private class ActivityBetViewModelGetter(private val fragment: Fragment) : (Fragment) -> LiveGameViewModel {
        override fun invoke(p1: Fragment) =
            ViewModelProvider(fragment.requireActivity()).get(LiveGameViewModel::class.java)
    }

    /**
     * Same lookup as the bet getter, but it creates the view model through the supplied factory.
     */
    private class ActivityUserViewModelGetter(
        private val fragment: Fragment,
        private val factory: ViewModelProvider.Factory
    ) : (Fragment) -> LotteryViewModel {
        override fun invoke(p1: Fragment) = ViewModelProvider(
            fragment.requireActivity(),
            factory
        ).get(LotteryViewModel::class.java)
    }

    /**
     * Passes the container, attachToRoot flag and binding mode straight to ViewBindingHelper to
     * create the fragment's BetBinding.
     */
    private class ChildFragmentBinder(
        private val fragment: Fragment,
        private val container: ViewGroup,
        private val attachToRoot: Boolean,
        private val mode: BindingMode
    ) : (Fragment) -> BetBinding {
        override fun invoke(p1: Fragment) = ViewBindingHelper.createFragmentBinding(
            fragment, BetBinding::class.java, container, attachToRoot, mode
        )
    }
}
