/*
 * Keeps the stake field, amount chips, summary line and total and balance labels of a live game's
 * bet bar in step with LiveGameViewModel, and opens the bet sheet, the chase page or the result
 * dialog. onViewBound wires the input, then the chips and buttons, then the flow collectors, then
 * the layout. Text edits, chip taps and most flow events end in updateMoney. Under moneyMutex,
 * updateMoney recomputes betAmount, selected, totalBetMoney and winnableMoney, then redraws the
 * labels on Main. The confirm button's checks and the dialogs read those fields. The "cn" country
 * theme changes the defaults, the formatting, the chip set and the dialog that confirm opens.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.bet

import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.view.doOnPreDraw
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base2.BaseActivity
import app.bet.dialog.EditableBetDialog
import app.bet.dialog.LiveBetDialog
import app.core.AppGlobals
import app.constants.StringRes
import app.coroutine.CoroutineContexts
import app.util.ToastUtil
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGameSubPlayData
import org.sytavik.wbpalmstar.uex11818.ui.game.live.chase_number.LiveChaseNumberActivity
import app.config.NavResIds
import delegates.betViewModelAs
import delegates.childViewBinding
import delegates.userViewModelAs
import app.coroutine.collectWithLifecycle
import extensions.coroutineExceptionHandler
import fragment.BaseBindingFragment
import results.BetResultDialog
import app.chat.DensityUtils
import utils.formatMoney
import utils.formatNumericString
import utils.showCenteredLongToast
import app.util.showLogin
import app.util.trackClick

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.FragmentGameVietnamClassicBetBottomBinding
import app.livegame.LiveGameViewModel

/**
 * Also the TextWatcher of betInput. Only afterTextChanged does any work, so every edit that
 * reaches the watcher triggers a money recount.
 */
class BottomBetFragment : BaseBindingFragment<FragmentGameVietnamClassicBetBottomBinding>(), TextWatcher {

    // 注数
    var betAmount: Long = 0L
    // 总投注
    var totalBetMoney = .0
    // 单注可赢金额
    var winnableMoney = .0
    // 是否选中投注项
    var selected: Boolean = false

    //下注单
    var betSheet: EditableBetDialog? = null
    //结果弹窗
    var resultDialog: BetResultDialog? = null
    /**
     * The current game, play, selections and odds come from here.
     */
    private val liveGameViewModel by betViewModelAs<LiveGameViewModel>()
    /**
     * Supplies gameTime, which holds betEndTime and turnNum, and the bet result flow that opens
     * the result dialog.
     */
    private val topInfoViewModel by userViewModelAs<TopInfoViewModel>()
    /**
     * Several collectors and text edits can launch updateMoney at the same moment. The lock lets
     * one recount finish writing the money fields and labels before the next one starts.
     */
    private val moneyMutex = Mutex()


    /**
     * clear empties the field. Otherwise the field shows maxValue, passed through formatAmount,
     * only when keepInt is true and maxValue is above 0. With maxValue 0 or keepInt false the text
     * is left alone and only the recount runs. Example: tapping the 500 chip writes 500, and
     * updateMoney then reads 500 back from the field.
     */
    fun setBetInput(betBottomBinding: FragmentGameVietnamClassicBetBottomBinding, maxValue : Int = 0, keepInt: Boolean = true, clear: Boolean = false) {
        lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
            withContext(Dispatchers.Main + coroutineExceptionHandler) {
                with(betBottomBinding.betInput) {
                    // The watcher is detached around setText. Without that, afterTextChanged would
                    // call this method again and the two would loop.
                    removeTextChangedListener(this@BottomBetFragment)
                    if (clear) {
                        setText("")
                    } else if (keepInt && maxValue > 0) {
                        setText(formatAmount(maxValue.toString()))
                    }
                    addTextChangedListener(this@BottomBetFragment)
                }
            }
            // Runs after the Main block has finished, so the recount parses the text that was just
            // written.
            updateMoney(betBottomBinding)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
        // keepInt false means the method only recounts and never rewrites the text the user is
        // typing.
        setBetInput(binding, keepInt = false)
    }

    /**
     * The detail button shows, with the narrower 76:38 confirm button and the game_bg_confirm_bet
     * background, only for a chase game whose first sub play has code "JP". Every other case hides
     * the detail button and uses 100:38 with the other background.
     */
    private fun updateBetLayout() {
        val isChaseGame = GameConfigManager.isChaseGame(liveGameViewModel.currentGame?.gameId?.toInt())

        if (isChaseGame && liveGameViewModel.currentPlay?.subPlays?.getOrNull(0)?.playCateCode == "JP") {
            binding.btnDetail.visibility = View.VISIBLE
            binding.btn.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "76:38"
            }

            binding.btn.setBackgroundResource(R.drawable.game_bg_confirm_bet)

        } else {
            binding.btnDetail.visibility = View.GONE
            binding.btn.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = "100:38"
            }
            binding.btn.setBackgroundResource(R.drawable.game_bg_confirm_bet_jog)
        }

    }

    override val binding by childViewBinding<FragmentGameVietnamClassicBetBottomBinding>()

    /**
     * 解析投注输入框的数值
     */
    private fun parseBetAmount() =
        binding.betInput.text.toString().trim().trimStart('0').replace(",", "").toIntOrNull() ?: 0


    /**
     * 初始化投注输入框
     */
    private fun setupBetInput(binding: FragmentGameVietnamClassicBetBottomBinding) {
        // Under cn the starting stake comes from betMultiple. A numeric value fills the field, an
        // empty value clears it, and null or non-numeric text leaves the field untouched. Other
        // themes start at 1.
        val etBetInput = binding.betInput

        if (AppGlobals.countryTheme == "cn") {
            val betMultiple = SystemSettingsManager.betMultiple
            setBetInput(
                binding,
                betMultiple?.toIntOrNull() ?: 0,
                clear = betMultiple == ""
            )
        } else {
            setBetInput(binding, 1)
        }

        etBetInput.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // 获取当前文本框内容
                val currentText = etBetInput.text.toString().trim().replace(",", "")
                // parseBetAmount turns blank, all-zero and non-numeric text into 0, and also text
                // too large for an Int. Losing focus with such text under cn only recounts and
                // keeps the text; other themes reset the field to 1.
                val currentInt = parseBetAmount()

                if (currentInt == 0) {

                    if (AppGlobals.countryTheme == "cn") {
                        setBetInput(binding, 0)
                    } else {
                        setBetInput(binding, 1)
                    }

                } else if (currentText.startsWith("0")) {
                    // 去除前导零并赋值给文本框
                    val formattedText = formatAmount(currentText.trimStart('0'))
                    // Reached only for a nonzero amount with leading zeros, so "007" becomes "7".
                    // The watcher is still attached here, so this setText also triggers a recount.
                    etBetInput.setText(formattedText)
                }
            }
        }
    }

    /**
     * 更新投注提示
     */
    private suspend fun buildBetSummary(binding: FragmentGameVietnamClassicBetBottomBinding) {

        // The summary shows betAmount from the last recount between the prefix and suffix strings.
        // A count of 100 or more starts on a new line, so 12 stays inline while 150 moves below
        // the prefix.
        val sg = betAmount
        // 三位数及以上时换行
        val sgTxt = if (sg >= 100) "\n" + sg else sg.toString()
        val sb = SpannableStringBuilder("")
        val charSequence = context?.getString(R.string.bet_summary_prefix)
        val charSequence1 = context?.getString(R.string.bet_summary_suffix)


        // Prefix and suffix use bet_summary_text at 12dp. The colour span is skipped when there is
        // no context, but the size span is always applied.
        val startText = SpannableStringBuilder(charSequence + " ").apply {
            context?.let {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.bet_summary_text)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(12)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sb.append(startText)
        // The count takes betUnit's current text colour and is bold at 14dp, so it matches the
        // total label.
        val middleText = SpannableStringBuilder(sgTxt).apply {
            if (context != null) {
                setSpan(ForegroundColorSpan(this@BottomBetFragment.binding.betUnit.currentTextColor), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSpan(StyleSpan(Typeface.BOLD), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(14)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sb.append(middleText)
        val endText = SpannableStringBuilder(" " + charSequence1).apply {
            context?.let {
                setSpan(ForegroundColorSpan(ContextCompat.getColor(it, R.color.bet_summary_text)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            setSpan(AbsoluteSizeSpan(DensityUtils.dp2px(12)), 0, length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sb.append(endText)

        // Only the assignment to tv is switched to Main. The spans are built on the caller's
        // dispatcher.
        withContext(Dispatchers.Main + coroutineExceptionHandler) {
            //更新投注提示
            binding.tv.text = sb
        }
    }



    /**
     * 初始化投注列表及按钮
     */
    private fun setupRecyclerView(binding: FragmentGameVietnamClassicBetBottomBinding) = with(binding) {
        // Non-cn chip sizes come from rvBet's measured width and height, so the adapter is built
        // in a pre-draw callback after layout. The call goes through SetupChipsRunnable's invoke
        // operator and runs the Runnable it returns straight away.
        rvBet.doOnPreDraw {
            SetupChipsRunnable(rvBet, rvBet, this@BottomBetFragment, binding).run()
        }

        rvBet.layoutManager = LinearLayoutManager(rvBet.context, RecyclerView.HORIZONTAL, false)
        rvBet.itemAnimator = null
        // The guard stops a second spacing decoration being added if this setup runs again on the
        // same list.
        if (rvBet.itemDecorationCount == 0) {
            rvBet.addItemDecoration(BetChipSpacingDecoration(rvBet))
        }

        //清除，重置金额和选择状态
        clear.setOnClickListener { view ->
            trackClick(view)
            // The selection is cleared before updateBetState runs. Only cn also empties the field
            // and deselects every chip (-1); other themes keep the current stake.
            liveGameViewModel.clearSelection()
            liveGameViewModel.updateBetState()
            if (AppGlobals.countryTheme == "cn") {
                setBetInput(binding, 0, clear = true)
                (rvBet.adapter as? BetChipsAdapter)?.selectChip(-1)
            }
        }

        //确认投注
        btn.setOnClickListener { view ->
            trackClick(view)
            // 检查登录状态
            if (!LoginManager.isLogin()) {
                // The checks run in this order, and each failure returns: login, selected, balance
                // against totalBetMoney, then non-blank input. selected and totalBetMoney are the
                // values from the last updateMoney, not a fresh read.
                showCenteredLongToast(
                    context,
                    activity?.resources?.getString(R.string.please_login)
                )
                GameConfigManager.lockLastGameCode = true
                showLogin(context)
                return@setOnClickListener
            }
            // 检查是否选中投注项
            if (!selected) {
                (activity as? BaseActivity)?.showErrorDialogWithButton(
                    getString(R.string.tips),
                    getString(R.string.please_select_bet),
                    {}
                )
                return@setOnClickListener
            }

            // 检查可用余额
            if ((UserDataManager.money.minus(totalBetMoney)) < 0) {
                (activity as? BaseActivity)?.showErrorDialogWithButton(
                    getString(R.string.tips),
                    getString(R.string.insufficient_balance),
                    {}
                )
                return@setOnClickListener
            }

            // 检查投注内容是否合法
            if (betInput.text.isBlank()) {
                // Only blank text is refused here. Text such as "0" passes and is parsed as 0
                // later.
                showCenteredLongToast(context, "请输入投注金额")
                return@setOnClickListener
            }
            // A chase game's bet goes on to the chase page (CheckBetCoroutine), with the first sub play that has a pick.
            if (GameConfigManager.isChaseGame(liveGameViewModel.currentGame?.gameId?.toInt())) {
                // Nothing happens, with no message, when no sub play has bet info. Otherwise the
                // first one with bet info is passed on, so CheckBetCoroutine always gets a
                // non-empty betInfoList.
                val subPlay = liveGameViewModel.currentPlay?.subPlays?.firstOrNull { it.betInfoList.isNotEmpty() } ?: return@setOnClickListener
                lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) { CheckBetCoroutine.run(this@BottomBetFragment, subPlay, view) }
                return@setOnClickListener
            }
            // 根据区域进行投注
            if (AppGlobals.countryTheme == "cn") {
                // The stake and betEndTime go to loadBetList, with betEndTime 0 when there is no
                // game time. The dialog is set up inside the callback, whose argument it is the
                // bet list.
                liveGameViewModel.loadBetList(parseBetAmount(), topInfoViewModel.gameTime?.t?.betEndTime ?: 0L) {

                    val tag = EditableBetDialog::class.java.simpleName
                    val fragmentManager = parentFragmentManager
                    // A dialog already added under this tag is reused and shown again if hidden.
                    // Otherwise a new one is created with the no-arg constructor and shown under
                    // the tag.
                    val dialog = (fragmentManager.findFragmentByTag(tag) as? EditableBetDialog)?.also { shown ->
                        if (!shown.isVisible) {
                            shown.dialog?.show()
                        }
                    } ?: EditableBetDialog::class.java.getConstructor().newInstance().apply {
                        arguments = null
                    }.also { created -> created.show(fragmentManager, tag) }

                    //动态查询器
                    dialog.oddsVisibilityProvider = DynamicOddsQuery(liveGameViewModel)
                    // A lambda, so the turn number is read whenever the dialog asks for it.
                    dialog.remarkProvider = { topInfoViewModel.gameTime?.t?.turnNum }
                    dialog.onSuccess = { liveGameViewModel.updateBetState() }
                    // oddsFlow only refreshes betSheet while it is set, so clearing it on dismiss
                    // ends those refreshes.
                    dialog.onDismissCallback = { betSheet = null }
                    dialog.gameCode = liveGameViewModel.currentPlayCate?.uniqueId
                    // issueNumber gets betAmount, the bet count from the last recount, and
                    // displayAmount gets the total.
                    dialog.issueNumber = betAmount
                    dialog.displayAmount = totalBetMoney
                    // Cleared first so a reused dialog holds only this bet list.
                    dialog.bets.clear()
                    dialog.bets.addAll(it)
                    betSheet = dialog
                }
            } else {
                //出现投注单
                val tag = LiveBetDialog::class.java.simpleName
                val fragmentManager = parentFragmentManager
                val dialog = (fragmentManager.findFragmentByTag(tag) as? LiveBetDialog)?.also { shown ->
                    if (!shown.isVisible) {
                        shown.dialog?.show()
                    }
                } ?: LiveBetDialog::class.java.getConstructor().newInstance().apply {
                    arguments = null
                }.also { created -> created.show(fragmentManager, tag) }

                // multiplier is parsed from the field now. coinCount, totalBet and winnableMoney
                // keep the values from the last updateMoney.
                dialog.multiplier = this@BottomBetFragment.parseBetAmount()
                dialog.coinCount = this@BottomBetFragment.betAmount
                dialog.totalBet = this@BottomBetFragment.totalBetMoney
                dialog.winnableMoney = this@BottomBetFragment.winnableMoney
            }
        }

        // 赔率明细
        this@BottomBetFragment.binding.btnDetail.setOnClickListener { view ->
            liveGameViewModel.currentPlay?.subPlays?.getOrNull(0)?.let { subPlay ->
                lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) {
                    // Opens on Main, anchored under the detail button, for the first sub play.
                    // Nothing opens when the current play has no sub plays.
                    withContext(Dispatchers.Main + coroutineExceptionHandler) {
                        OddsDetailPopup(requireContext(), subPlay).showAsDropDown(view)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Redraws the summary when the fragment returns, using the betAmount from the last
        // recount.
        lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) { buildBetSummary(binding) }
    }

    private fun observeViewModels(betBottomBinding: FragmentGameVietnamClassicBetBottomBinding) {
        //实时更新余额
        UserDataManager.userBalanceFlow.collectWithLifecycle(viewLifecycleOwner) {
            // Only a successful balance result recounts. The recount reads UserDataManager.money
            // again for the balance label.
            if (it is RepoApiResult.Success) {
                lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) { updateMoney(betBottomBinding) }
            }
        }
        //初始化更新样式
        liveGameViewModel.cateStateFlow.collectWithLifecycle(viewLifecycleOwner) {
            if (it != null) {
                // Runs updateBetLayout only when the first sub play of the first play in the first
                // playCate has code "JP". Other configs keep the layout set in onViewBound.
                if (liveGameViewModel.gameConfig?.playCates?.getOrNull(0)?.plays?.getOrNull(0)?.subPlays?.getOrNull(
                        0
                    )?.playCateCode == "JP"
                ) {
                    updateBetLayout()
                }
            }
        }
        liveGameViewModel.statusFlow.collectWithLifecycle(viewLifecycleOwner) {
            lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) { updateMoney(betBottomBinding) }
        }
        // A pick or drop on the plays (BottomBetFragment.kt's CheckConditionCoroutine): recount.
        liveGameViewModel.playCateFlow.collectWithLifecycle(viewLifecycleOwner) {
            // Status and play-cate changes both recount, so the count, totals and selected follow
            // the picks made on the plays.
            lifecycleScope.launch(Dispatchers.IO + coroutineExceptionHandler) { updateMoney(betBottomBinding) }
        }

        // A clear event resets the field and chips to the theme's defaults.
        liveGameViewModel.clearFlow.collectWithLifecycle(viewLifecycleOwner) {
            betBottomBinding.resetBetInput()
        }

        //监听游戏投注结果
        topInfoViewModel.betResultStateFlow.collectWithLifecycle(viewLifecycleOwner) { state ->
            if (state is TopInfoViewModel.BetSummaryState.BetSummarySuccess) {
                // A new result dialog is made only when none is visible. A result that arrives
                // while one is showing is dropped.
                if (resultDialog?.isVisible != true) {
                    resultDialog = BetResultDialog().apply {
                        // detail is split on commas into six open numbers, and missing or
                        // non-numeric parts become null. Example: "3,8,1" gives 3, 8 and 1 for
                        // openNum1 to openNum3 and null for openNum4 to openNum6.
                        val openNums = state.lotteryData?.detail?.split(",")
                        setResultArgs(
                            BetResultDialog.BetResultArgs(
                                betAmount = state.totalCost,
                                totalWinnableMoney = state.totalWinnableMoney,
                                lotteryData = LastLotteryOutputData(
                                    id = state.lotteryData?.id,
                                    turnNum = state.lotteryData?.turnNum,
                                    openNum = state.lotteryData?.openNum,
                                    detail = state.lotteryData?.detail,
                                    openTime = state.lotteryData?.openTime,
                                    gameId = state.lotteryData?.gameId,
                                    status = state.lotteryData?.status,
                                    remark = state.lotteryData?.remark,
                                    openNum1 = openNums?.getOrNull(0)?.toIntOrNull(),
                                    openNum2 = openNums?.getOrNull(1)?.toIntOrNull(),
                                    openNum3 = openNums?.getOrNull(2)?.toIntOrNull(),
                                    openNum4 = openNums?.getOrNull(3)?.toIntOrNull(),
                                    openNum5 = openNums?.getOrNull(4)?.toIntOrNull(),
                                    openNum6 = openNums?.getOrNull(5)?.toIntOrNull()
                                )
                            )
                        )
                        show(this@BottomBetFragment.parentFragmentManager, BetResultDialog::class.java.name)
                    }
                }
            }
        }

        // Reaches only the sheet opened on the cn path, because that is the only dialog stored in
        // betSheet.
        liveGameViewModel.oddsFlow.collectWithLifecycle(viewLifecycleOwner) {
            betSheet?.refreshOdds(false)
        }
    }

    /**
     * 页面初始化
     */
    override fun FragmentGameVietnamClassicBetBottomBinding.onViewBound() {

        // When features are hidden the whole bar is hidden and returns early, so no input, chip,
        // button or flow is ever wired.
        if (AppConfigManager.isFeaturesHiding) {
            binding.root.visibility = View.GONE
            return
        }

        setupBetInput(this)
        setupRecyclerView(this)
        observeViewModels(this)
        // Sets the layout for the current game at start-up. After that, cateStateFlow runs it
        // again only for "JP" configs.
        updateBetLayout()

    }

    /**
     * 格式化金额，仅 cn 主题下格式化
     * @param amount 输入的金额字符串
     * @return 格式化后的金额字符串
     */
    private fun formatAmount(amount: String): String {
        // Under cn the amount is passed to formatNumericString with 0 as the second argument;
        // other themes keep the raw text. parseBetAmount removes commas before it parses.
        return if (AppGlobals.countryTheme == "cn") {
            formatNumericString(amount, 0)
        } else {
            amount
        }
    }

    /**
     * The watcher is detached so the empty text does not recount. setBetInput then applies the
     * theme default (empty under cn, 1 elsewhere), reattaches the watcher and recounts. The chip
     * selection matches: none under cn, and the first chip, worth 1, elsewhere.
     */
    private fun FragmentGameVietnamClassicBetBottomBinding.resetBetInput() {
        val input = binding.betInput
        input.removeTextChangedListener(this@BottomBetFragment)
        input.setText("")
        if (AppGlobals.countryTheme == "cn") {
            setBetInput(this, 0, clear = true)
        } else {
            setBetInput(this, 1)
        }
        (rvBet.adapter as? BetChipsAdapter)?.selectChip(if (AppGlobals.countryTheme == "cn") -1 else 0)
        // Cleared at once, so confirm is refused until the recount started by setBetInput reads
        // the condition from the view model again.
        selected = false
    }

    /**
     * 更新投注金额及余额
     */
    private suspend fun updateMoney(binding: FragmentGameVietnamClassicBetBottomBinding) = moneyMutex.withLock {
        // The stake is read on Main because it comes from the EditText. Everything else runs on
        // the caller's dispatcher while the lock is held.
        val currentBet = withContext(Dispatchers.Main) { parseBetAmount() }
        val betEndTime = topInfoViewModel.gameTime?.t?.betEndTime ?: 0L
        // betAmount and selected depend only on the current play, not on the stake. With no
        // current play they fall back to 0 and false.
        betAmount = liveGameViewModel.currentPlay?.getBetCount()?.toLong() ?: 0L
        selected = liveGameViewModel.currentPlay?.hasSatisfiedBetCondition() == true
        //总投注
        totalBetMoney = liveGameViewModel.currentPlay?.getTotalBetMoney(currentBet)?.toDouble() ?: 0.0
        //单注可赢金额
        winnableMoney =
            if (liveGameViewModel.currentPlay?.isAllOddsEqual(betEndTime) == true) {
                // A single winnable amount is worked out only when every odd is equal at
                // betEndTime; otherwise winnableMoney is 0.
                liveGameViewModel.currentPlay?.getSingleWinnableMoney(
                    currentBet,
                    betEndTime
                )?.toDouble() ?: 0.0
            } else .0
        withContext(Dispatchers.Main + coroutineExceptionHandler) {
            buildBetSummary(binding)
            binding.betUnit.text = formatMoney(totalBetMoney)
            // Shows money minus the total with no floor at zero, so a money of 500 and a total of
            // 120 show 380.
            binding.betBalance.text = formatMoney(UserDataManager.money - totalBetMoney)
        }
    }


    /**
     * The chase-game check, started on IO by the confirm button. The count, total and quota are
     * read off Main, and only the dialogs and the activity start switch to Main.
     */
    data object CheckBetCoroutine {
        suspend fun run(fragment: BottomBetFragment, data: LiveGameSubPlayData, view: View) {
            // 第 1 步：没有投注时给出提示
            val betCount = fragment.liveGameViewModel.currentPlay?.getBetCount()
            // Only a count of exactly 0 stops here. A null count, meaning no current play, carries
            // on to the later steps.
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
            val totalBet = fragment.liveGameViewModel.currentPlay?.getTotalBetMoney(
                fragment.parseBetAmount()
            )?.toDouble()
                ?: 0.0
            // 第 4 步：得到当前玩法的最高限额
            val maxMoney = PlayManager.getPlayQuotaComDataByGameCode(
                GameConfigManager.lastGameCode, data.playCateCode, data.playCode
            )?.maxMoney

            // Balance is checked before the quota. A missing maxMoney counts as 0, so any positive
            // total then fails. Example: a quota of 1000 with a total of 1200 shows the exceed
            // dialog, while a total of 800 opens the chase page.
            withContext(Dispatchers.Main + CoroutineContexts.element()) {
                val money = UserDataManager.money
                if ((money - totalBet) < 0.0) {
                    (fragment.activity as? BaseActivity)?.showErrorDialog(fragment.getString(StringRes.insufficientBalance))
                } else {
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
                                // Index 0 exists because the caller only passes sub plays whose
                                // betInfoList is not empty.
                                putExtra("bet_info", data.betInfoList[0] as String)
                            }
                        fragment.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * Chip-tap handler for BetChipsAdapter. A positive amount replaces the field text through
     * setBetInput, and a recount follows.
     */
    private class AmountSelectCallback(
        private val betFragment: BottomBetFragment,
        private val bet_binding: FragmentGameVietnamClassicBetBottomBinding,
    ) : (Int) -> Unit {
        override fun invoke(
            amount: Int,
        ) {
            betFragment.setBetInput(bet_binding, amount)
        }

    }

    /**
     * Puts 8 at the outer ends of the chip row and 2 between chips, plus 2 below each. Right and
     * bottom are set only once the list has an adapter.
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

    data object SetupChipsRunnable {
        operator fun invoke(
            view: View,
            recyclerView: RecyclerView,
            fragment: BottomBetFragment,
            binding: FragmentGameVietnamClassicBetBottomBinding
        ): Runnable = Runnable {
            val isCn = AppGlobals.countryTheme == "cn"
            // Non-cn chips fit four across after subtracting dp(28): a list 1080 wide with dp(28)
            // at 84 gives (1080 - 84) / 4 = 249 per chip.
            val chipMinWidth = if (isCn) {
                DensityUtils.dp(48)
            } else {
                ((view.width - DensityUtils.dp(28)) / 4f).toInt()
            }
            // The non-cn height is the list height minus dp(12). Only cn chips get fixed padding;
            // non-cn chips get null.
            val chipMinHeight = if (isCn) DensityUtils.dp(40) else view.height - DensityUtils.dp(12)
            val chipPadding = if (isCn) {
                Rect(DensityUtils.dp(10), DensityUtils.dp(8), DensityUtils.dp(10), DensityUtils.dp(12))
            } else {
                null
            }
            val callback = AmountSelectCallback(fragment, binding)
            // Both branches share the sizes and the callback and differ only in the chip list: cn
            // has eight amounts from 1 to 50000, other themes have 1, 3, 5 and 10.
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
                recyclerView.adapter = it
            }
        }
    }

    /**
     * Each call reads hasAnyDynamicOdds again, so the dialog always sees the view model's current
     * value.
     */
    private class DynamicOddsQuery(private val receiver: LiveGameViewModel) : () -> Boolean {
        override fun invoke() = receiver.hasAnyDynamicOdds
    }

    companion object

}
