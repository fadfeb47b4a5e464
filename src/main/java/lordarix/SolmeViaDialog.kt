/*
 * Shows a full-screen bet confirmation dialog and places the bet. Callers fill it through
 * setupPlay, setBetInfo and setListener before it is shown, because onViewCreated reads those
 * fields at once, running initView, setClickListeners, observeViewModels and buildRewardSummary in
 * that order. The displayed content, count, total and estimated win come from the fields plus the
 * GardeLixManager, GameConfigManager and PlayManager singletons. Confirm turns the current bet
 * type's selections into Bet items and sends them through betViewModel. Success and error events
 * from that view model either close the dialog or, on code 2826, switch to the latest odds and
 * recompute so the user can confirm again.
 */
package lordarix

import adapter.ThirdGameJackpotAdapter
import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.recyclerview.widget.LinearLayoutManager
import fragment.BindingMode as BindingMethod
import fragment.ViewBindingHelper
import delegate.FragmentPropertyDelegate
import app.dialog.MessageDialog2
import app.coroutine.appCoroutineContext as appDispatcher
import app.coroutine.collectIn
import app.coroutine.ResourceUtils.getDrawableResource as getDrawableByName
import app.coroutine.setBackgroundDrawableRes
import app.util.ClickTracker
import app.util.ComboCalculator
import app.util.ToastUtil
import app.util.formatNumeric
import app.util.formattedAmountNoDecimal
import app.util.nonZeroOrOne
import app.viewmodel2.ViewModelFactory
import dialog.EventBusDialogFragment
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FunPlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInfoEntity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.Bet
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet.BetAddRequest
import solmevia.SolmeViaViewModel
import quanelin.SolmeViaPageViewModel as GameSolmeViaPageViewModel
import quota.QuotaViewModel
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import org.sytavik.wbpalmstar.uex11818.databinding.DialogSolmeViaBinding

class SolmeViaDialog : EventBusDialogFragment() {

    /**
     * Each view model comes from the activity's ViewModelProvider, so the instance is shared with
     * the hosting activity and any other fragment that asks for the same class there.
     */
    private val mainViewModel: MainViewModel by FragmentPropertyDelegate<MainViewModel> {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    private val quotaViewModel: QuotaViewModel by FragmentPropertyDelegate<QuotaViewModel> {
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance()).get(QuotaViewModel::class.java)
    }
    /**
     * Evaluated once, when the dialog object is constructed, from whatever game code was last
     * selected then. Later changes to the last game code do not update this value or the gameId
     * field derived from it.
     */
    private val gameInfo = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())

    val betViewModel: SolmeViaViewModel by FragmentPropertyDelegate<SolmeViaViewModel> {
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance()).get(SolmeViaViewModel::class.java)
    }
    private val topInfoViewModel: TopInfoViewModel by FragmentPropertyDelegate<TopInfoViewModel> {
        ViewModelProvider(requireActivity(), AppViewModelFactory.instance()).get(TopInfoViewModel::class.java)
    }
    private val betPageViewModel: GameSolmeViaPageViewModel by FragmentPropertyDelegate<GameSolmeViaPageViewModel> {
        ViewModelProvider(requireActivity(), ViewModelFactory()).get(GameSolmeViaPageViewModel::class.java)
    }

    /**
     * These fields keep their defaults until setupPlay fills them, and initView, submitBet and
     * updateBetMoney all read them.
     */
    private var subPlayCode: String? = ""
    private var gameCode: String? = ""
    private var displayName: String? = ""
    private var fullCateName = ""
    private var betInfo: BetInfoEntity = BetInfoEntity()
    private var betContent: String? = ""
    private var remark = ""
    private var rewardSummary = ""
    private var maxRewardValue = 0.0
    /**
     * Divisor in the win-amount formula, guarded there by nonZeroOrOne.
     */
    private var multiply = 1
    private var isShowDigitsPlay = false
    private var subPlayInfo: GardeLixConfigDetail.SubPlayInfo? = null

    /**
     * Lazy because requireContext only works once the fragment is attached. The file's "is_ignore"
     * key is read in initView and written in onIgnoreOddsClick.
     */
    private val sharedPreferences by lazy {
        requireContext().getSharedPreferences("VariableOdds", Context.MODE_PRIVATE)
    }

    /**
     * Becomes true only after the server reports error 2826. It is passed to getVariableOdds in
     * submitBet and updateBetMoney, and it is separate from the ignore checkbox, whose state goes
     * into the request itself.
     */
    private var isOddsIgnored = false

    private var streamerId:Long?=null

    /**
     * onConfirmed fires after a successful bet, just before dismissal. onAmountChanged receives
     * the formatNumeric output of the total bet text and the win amount text, from initView and
     * from every updateBetMoney call.
     */
    interface BetListener {
        fun onConfirmed()
        fun onAmountChanged(betMoney: String, totalAmount: String)
    }

    private var listener: BetListener? = null

    /**
     * Returns this so it can be chained at creation. A null maxReward becomes 0.0 and a null
     * multiply becomes 1. A null subPlayInfo leaves subPlayCode and displayName null and
     * isShowDigitsPlay false. A null gameCode looks up the category name with an empty code.
     */
    fun setupPlay(
        gameCode: String?,
        subPlayInfo: GardeLixConfigDetail.SubPlayInfo?,
        maxReward: Double?,
        multiply: Int?,
    ): SolmeViaDialog {
        this.subPlayCode = subPlayInfo?.subPlayNameCode
        this.gameCode = gameCode
        this.displayName = subPlayInfo?.subPlayNameForDisplay
        this.fullCateName = GameConfigManager.getFullCateName(this.gameCode ?: "")
        this.maxRewardValue = maxReward ?: 0.0
        this.multiply = multiply ?: 1
        this.isShowDigitsPlay = subPlayInfo?.isShowDigitsPlay ?: false
        this.subPlayInfo = subPlayInfo
        return this
    }

    /**
     * Property initializers run top to bottom, so gameInfo is already set when this line runs. The
     * value is null when no game data matched.
     */
    private val gameId: Long? = gameInfo?.gameId

    /* ---------- 点击 ---------- */
    private fun setClickListeners() = with(binding) {
        // Close and cancel both simply dismiss; only the confirm button starts a request.
        ivClose.setOnClickListener(::onCloseClick)
        btnConfirm.setOnClickListener(::onConfirmClick)
        btnCancel.setOnClickListener(::onDismissClick)
        tvRewardRule.setOnClickListener(::onRuleClick)
    }

    /** 下注 */
    private fun submitBet() {
        //投注项目：
        val items = ArrayList<Bet>()
        // Goes from gameId back to a game code and then to game data, so it uses the game captured
        // at construction, not the current last game.
        val dataByCode = GameConfigManager.run {
            getGameDataByCode(getGameCodeByGameId(gameId))
        }
        val cateCode = dataByCode?.cateCode
        // FUN bets become one Bet per selected name per category, each with count 1. Every other
        // bet type becomes a single Bet that carries the whole betContent string and
        // betInfo.betCount.
        when (GardeLixManager.getNowBetType()) {
            GardeLixManager.BetType.FUN -> {
                // Names are sorted with sortBetCodes so the request lists them in the same order
                // as the summary shown to the user.
                GardeLixManager.getFunBetMap().forEach { (key, value) ->
                    sortBetCodes(value).forEach { betName ->
                        val cateCodeValue = FunPlayManager.getCateCode(key, cateCode)
                        val playCodeValue = FunPlayManager.getPlayCode(betName, cateCode)
                        items.add(
                            Bet(
                                playCodeValue,
                                cateCodeValue,
                                betName,
                                1L,
                                betInfo.multiply,
                                GardeLixManager.getMinMoneyEachStroke(),
                                if (PlayManager.hasDynamicOdds(
                                        dataByCode?.code,
                                        gameId,
                                        cateCodeValue,
                                        playCodeValue
                                    )
                                ) {
                                    // The odds value is filled only when PlayManager reports
                                    // dynamic odds for that category and play; otherwise it is
                                    // null. The lookup key joins the two codes with "#", so
                                    // category "A" and play "B" give "A#B".
                                    PlayManager.getOddDataByGameName(
                                        GameConfigManager.getLastGameCode(),
                                        cateCodeValue,
                                        playCodeValue
                                    )?.getVariableOdds(
                                        dataByCode?.cate,
                                        "$cateCodeValue#$playCodeValue",
                                        isOddsIgnored
                                    ).toString()
                                } else null
                            )
                        )
                    }
                }
            }

            else -> {
                items.add(
                    Bet(
                        subPlayCode,
                        gameCode,
                        betContent,
                        betInfo.betCount,
                        betInfo.multiply,
                        GardeLixManager.getMinMoneyEachStroke(),
                        if (PlayManager.hasDynamicOdds(
                                dataByCode?.code,
                                gameId,
                                gameCode,
                                subPlayCode
                            )
                        ) {
                            PlayManager.getOddDataByGameName(
                                GameConfigManager.getLastGameCode(),
                                gameCode,
                                subPlayCode
                            )
                                ?.getVariableOdds(
                                    dataByCode?.cate,
                                    "$gameCode#$subPlayCode",
                                    isOddsIgnored
                                )
                                .toString()
                        } else null
                    )
                )
            }
        }

        // The ignore flag is the checkbox's selection at the moment of submitting, not
        // isOddsIgnored.
        val betAddRequest = BetAddRequest(
            gameId,
            GardeLixManager.getTurnNumber(),
            items,
            binding.ivBetVariableOddsIgnore.isSelected,
            2
        )
        // The request's streamerId is overwritten only when this dialog holds one.
        streamerId?.let {
            betAddRequest.streamerId = it
        }
        // The total is passed as the formatted text shown on screen.
        betViewModel.placeBetFlow(betAddRequest, binding.tvTotalBetMoney.text.toString())
    }

    /* ---------- UI ---------- */
    private fun initView() = with(binding) {
        tvGameName.text = gameInfo?.name
        tvPlayName.text = displayName

        // Starts a coroutine that fills the turn number only once the dialog reaches RESUMED.
        observeTurnNumber()
        activity?.currentFocus?.clearFocus()
        // A non-null chaseCount is shown in place of betCount.
        tvBetCount.text = "${betInfo.chaseCount ?: betInfo.betCount}"
        tvTotalBetMoney.text = betInfo.totalBetMoney.formattedAmountNoDecimal()
        GardeLixManager.getNowBetType()
        val lastGameCode = GameConfigManager.getLastGameCode()
        val dataByCode = GameConfigManager.run {
            getGameDataByCode(getLastGameCode())
        }
        val gameId = dataByCode?.gameId
        // For FUN bets, the result is true if any bet name in any non-empty category has dynamic
        // odds. return@forEach only moves on to the next name and does not stop the loops, but b
        // never goes back to false once set. Note that this branch resolves gameId from the last
        // game code, unlike submitBet.
        val hasDynamicOdds = when (GardeLixManager.getNowBetType()) {
            GardeLixManager.BetType.FUN -> {
                var b = false
                val dataByCode = GameConfigManager.run {
                    getGameDataByCode(getGameCodeByGameId(gameId))
                }
                val cateCode = dataByCode?.cateCode
                GardeLixManager.getFunBetMap().forEach { (key, value) ->
                    if (value.isEmpty()) return@forEach
                    value.forEach { betName ->
                        val cateCodeValue = FunPlayManager.getCateCode(key, cateCode)
                        val playCodeValue = FunPlayManager.getPlayCode(betName, cateCode)
                        val hasDynamicOdds: Boolean = PlayManager.hasDynamicOdds(
                            lastGameCode,
                            gameId,
                            cateCodeValue,
                            playCodeValue
                        )
                        if (hasDynamicOdds) {
                            b = true
                            return@forEach
                        }
                    }
                }
                b
            }

            else -> {
                PlayManager.hasDynamicOdds(
                    lastGameCode,
                    gameId,
                    gameCode,
                    subPlayCode
                )
            }
        }

        // The odds-changed notice and the ignore option appear only when some selected play has
        // dynamic odds.
        binding.tvBetVariableOddsChanged.visibility = if (hasDynamicOdds) View.VISIBLE else View.GONE
        binding.llBetVariableOddsIgnore.visibility = if (hasDynamicOdds) View.VISIBLE else View.GONE

        val ignoreView = binding.ivBetVariableOddsIgnore
        // The selected state shows the skin-coloured icon, whose resource name gets the skin
        // suffix, and the unselected state shows the idle icon. onIgnoreOddsClick switches between
        // the two states.
        val selector = StateListDrawable()
        selector.addState(
            intArrayOf(android.R.attr.state_selected),
            getDrawableByName(ignoreView.context, addSkinColorSuffix("ic_bet_ignore_variable_odds"))
        )
        selector.addState(
            intArrayOf(-android.R.attr.state_selected),
            getDrawableByName(ignoreView.context, "ic_bet_ignore_variable_odds_idle")
        )
        ignoreView.setImageDrawable(selector)

        // Restores the user's last choice across dialogs; it is unselected when nothing was ever
        // stored.
        ignoreView.isSelected = sharedPreferences.getBoolean("is_ignore", false)

        //是否忽略变赔
        ignoreView.setOnClickListener(::onIgnoreOddsClick)

        // For this game code the win row is hidden and tvWinAmount keeps its layout text, which is
        // then what onAmountChanged receives below.
        if (gameCode == "GDL2STGT") {
            binding.llWinAmount.visibility = View.GONE
        } else {
            binding.llWinAmount.visibility = View.VISIBLE
            val minMoneyEachStroke = GardeLixManager.getMinMoneyEachStroke()
            // Worked example: a minimum stake of 10, multiply 2, maxRewardValue 2.0 and
            // betInfo.multiply 3 give (10 / 2) * 2.0 * 3 = 30. A NaN result is displayed as 0.
            val totalReward =
                (minMoneyEachStroke / multiply.nonZeroOrOne()) * maxRewardValue * betInfo.multiply
            binding.tvWinAmount.text = if (totalReward.isNaN()) 0.formattedAmountNoDecimal()
            else totalReward.formattedAmountNoDecimal()
        }

        val currency = AppConfigManager.getCurrency()
        tvBetCurrency.text = currency
        tvWinCurrency.text = currency
        listener?.onAmountChanged(
            formatNumeric(binding.tvTotalBetMoney.text.toString()),
            formatNumeric(binding.tvWinAmount.text.toString())
        )
        tvMultiply.text = "${betInfo.multiply}"
        rvBetContent.layoutManager = LinearLayoutManager(activity)
        // The adapter gets its rows from updateBetContent at the end of initView.
        rvBetContent.adapter = adapter
        updateBetContent()
    }

    /**
     * Only the checkbox and the stored preference change here. The next submit sends the new
     * selection, and the next dialog opens with it, but isOddsIgnored and the displayed amounts
     * stay as they are.
     */
    private fun onIgnoreOddsClick(view: View) {
        ClickTracker.track(view)
        view.isSelected = !view.isSelected
        sharedPreferences.edit {
            if (view.isSelected) {
                putBoolean("is_ignore", true)
            } else {
                putBoolean("is_ignore", false)
            }
        }
    }

    /** 刷新变赔与可赢金额，refresh 为 true 时同时重新加载赔率 */
    private fun updateBetMoney(refresh: Boolean = true) {
        val lastGameCode = GameConfigManager.getLastGameCode()
        //当前项目信息
        val dataByGameName = PlayManager.getOddDataByGameName(
            lastGameCode,
            gameCode,
            subPlayCode
        )
        val dataByCode = GameConfigManager.run {
            getGameDataByCode(dataByGameName?.gameCode)
        }
        val cate = dataByCode?.cate
        maxRewardValue = dataByGameName?.getVariableOdds(
            cate,
            "$gameCode#$subPlayCode",
            isOddsIgnored
        ) ?: 0.0
        val minMoneyEachStroke = GardeLixManager.getMinMoneyEachStroke()
        val totalReward =
            (minMoneyEachStroke / multiply.nonZeroOrOne()) * maxRewardValue * betInfo.multiply
        binding.tvWinAmount.text = if (totalReward.isNaN()) 0.formattedAmountNoDecimal()
        else totalReward.formattedAmountNoDecimal()
        listener?.onAmountChanged(
            formatNumeric(binding.tvTotalBetMoney.text.toString()),
            formatNumeric(binding.tvWinAmount.text.toString())
        )

        // The flow observers pass false, so they only redraw the amounts. The odds-changed path
        // passes true to also ask quotaViewModel for fresh odds.
        if (refresh.not()) return

        val gameId = GameConfigManager.run {
            getGameDataByCode(getLastGameCode())?.gameId
        }
        // An empty turn number is sent when the top-info view model has no game time yet.
        val turnNum = topInfoViewModel.gameTime?.t?.turnNum ?: ""
        quotaViewModel.loadTargetGameTurnOdds(gameId, turnNum)
        quotaViewModel.loadSingleOdds()
    }

    private fun onConfirmClick(view: View) {
        ClickTracker.track(binding.btnConfirm)
        // The loading state is cleared again by onBetSuccess, showBetError or the odds-changed
        // branch of the error observer.
        mainViewModel.setLoading(true)
        submitBet()
    }

    private fun onRuleClick(view: View) {
        // Shows whatever buildRewardSummary collected; the message is empty when no selected play
        // had a maximum reward.
        context?.let {
            val dialog = MessageDialog2(it)
            dialog.setMessage(rewardSummary)
            dialog.show()
        }

    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onDismissClick(view: View) {
        dismiss()
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The background resource name is built from the lowercased style, so style "Red" gives
        // "skin_bar_red".
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    /**
     * Inflated without a parent; onCreateView returns its root, so the inflater argument there
     * goes unused.
     */
    val binding: DialogSolmeViaBinding by FragmentPropertyDelegate<DialogSolmeViaBinding> {
        ViewBindingHelper.create(this, DialogSolmeViaBinding::class.java, null, false, BindingMethod.INFLATE)
    }

    /**
     * Created on first access in initView.
     */
    val adapter: ThirdGameJackpotAdapter by lazy {
        ThirdGameJackpotAdapter()
    }

    /* ---------- 观察输入 ---------- */
    private fun observeViewModels() {

        //観察賠率有無更新
        UserMessageService.updateOddsQuotaFlow.collectIn(viewLifecycleOwner) { updateBetMoney(false) }
        // Any odds update from either flow redraws the amounts without triggering a new odds
        // request.
        PlayManager.oddsQuotaChangedFlow.collectIn(viewLifecycleOwner) { updateBetMoney(false) }

        // Emissions from the page view model's loading flow also trigger a redraw without
        // reloading odds.
        betPageViewModel.loadingFlow.collectIn(viewLifecycleOwner) {
            updateBetMoney(false)
        }

        // getContentIfNotHandled yields the content once, so a re-delivered LiveData value does
        // not repeat the success path.
        betViewModel.getSuccessMessage().observe(this) { event ->
            if (event.getContentIfNotHandled() != null) {
                onBetSuccess()
            }
        }
        betViewModel.getErrorMessage().observe(this) { event ->
            val error = event.getContentIfNotHandled() as? ErrorOutput
            if (error != null) {
                // Any other code ends the attempt in showBetError, which closes the dialog.
                if (error.code != 2826) {
                    showBetError(error)
                } else {
                    // 赔率已变动：改用最新赔率并重新计算
                    isOddsIgnored = true
                    mainViewModel.setLoading(false)
                    ToastUtil.showIconToast(
                        requireContext(),
                        getString(R.string.odds_changed_tip),
                        R.drawable.ic_toast_warning
                    )
                    updateBetMoney()
                }
            }
        }
    }

    /** 页面处于 RESUMED 时显示当前期号 */
    fun observeTurnNumber() {
        // withResumed runs the block once, as soon as the lifecycle is at least RESUMED. The turn
        // number is therefore read a single time and not refreshed while the dialog stays open.
        lifecycleScope.launch(appDispatcher()) {
            lifecycle.withResumed {
                val turnNumber = GardeLixManager.getTurnNumber()
                if (turnNumber == null) {
                    binding.tvTurnNumber.visibility = View.GONE
                } else {
                    binding.tvTurnNumber.visibility = View.VISIBLE
                    binding.tvTurnNumber.text = "$turnNumber"
                }
            }
        }
    }

    /**
     * Any message that is null or empty falls back to the generic failure title.
     */
    fun showBetError(it: ErrorOutput) {
        Log.e(
            "SolmeViaFollowList",
            "下注 失敗!!! msg: ${it.msg}, code: ${it.code}"
        )
        // getString and dismiss can throw IllegalStateException once the fragment is detached or
        // its state has been saved; the catch prints the trace instead of crashing.
        try {
            mainViewModel.setLoading(false)
            showMessageWithTitle(
                null,
                if ((it.msg ?: "").isNotEmpty()) it.msg else getString(
                    R.string.send_bet_fail_title
                )
            )
            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The listener is told before dismissal, so it runs while the dialog is still attached.
     */
    fun onBetSuccess() {
        mainViewModel.setLoading(false)
        ToastUtil.showIconToast(
            context,
            getString(R.string.back_not_support),
            null
        )
        listener?.onConfirmed()
        dismiss()
    }


    /**
     * Appends to rewardSummary and sets tvRewardRule visible only when some play has a positive
     * maxReward. For FUN bets each category adds one line "key-name1/name2", with lines joined by
     * "\n"; key "X" with names "1" and "3" gives "X-1/3". Other bet types replace the summary with
     * displayName. It is called once, from onViewCreated, and a second call in FUN mode would
     * append the same lines again.
     */
    fun buildRewardSummary() {
        val lastGameCode = GameConfigManager.getLastGameCode()
        when (GardeLixManager.getNowBetType()) {
            GardeLixManager.BetType.FUN -> {
                val dataByCode = GameConfigManager.run {
                    getGameDataByCode(getGameCodeByGameId(gameId))
                }
                val cateCode = dataByCode?.cateCode
                GardeLixManager.getFunBetMap().forEach { (key, value) ->
                    val arrayListOf1 = ArrayList<String>()
                    sortBetCodes(value).forEach { betName ->
                        val cateCodeValue = FunPlayManager.getCateCode(key, cateCode)
                        val playCodeValue =
                            FunPlayManager.getPlayCode(betName, cateCode)

                        val maxReward =
                            PlayManager.getOddDataByGameName(
                                lastGameCode,
                                cateCodeValue,
                                playCodeValue
                            )?.maxReward
                                ?: 0.0
                        if (maxReward > 0.0) {
                            binding.tvRewardRule.visibility = View.VISIBLE
                            arrayListOf1.add(betName)
                        }
                    }
                    if (arrayListOf1.isNotEmpty()) {
                        if (rewardSummary.isEmpty().not()) {
                            rewardSummary += "\n"
                        }
                        rewardSummary += "${key}-${arrayListOf1.joinToString(separator = "/")}"
                    }
                }
            }

            else -> {
                val maxReward = PlayManager.getOddDataByGameName(
                    lastGameCode,
                    gameCode,
                    subPlayCode
                )?.maxReward
                    ?: 0.0
                if (maxReward > 0.0) {
                    binding.tvRewardRule.visibility = View.VISIBLE
                    this.rewardSummary = displayName ?: ""
                }
            }
        }
    }

    /**
     * The four special labels map to -4 through -1, so they come first in that order. Numeric
     * strings sort by value, so {"10", "2"} gives "2", "10". Any other text maps to null, and
     * compareValues ranks null below every number, so such text sorts ahead of even the special
     * labels, keeping its set order because sortedWith is stable. getString needs the fragment
     * attached.
     */
    fun sortBetCodes(betCodeList: Set<String>): List<String> {
        return betCodeList.run {
            //这里有一套排序逻辑
            //四个特殊选项依次排在最前，其余按号码数值升序排列
            sortedWith { o1, o2 ->
                val orderO1: Int? = when (o1) {
                    getString(R.string.sort_bet_code_1) -> -4
                    getString(R.string.sort_bet_code_2) -> -3
                    getString(R.string.sort_bet_code_3) -> -2
                    getString(R.string.sort_bet_code_4) -> -1
                    else -> o1.toIntOrNull()
                }
                val orderO2: Int? = when (o2) {
                    getString(R.string.sort_bet_code_1) -> -4
                    getString(R.string.sort_bet_code_2) -> -3
                    getString(R.string.sort_bet_code_3) -> -2
                    getString(R.string.sort_bet_code_4) -> -1
                    else -> o2.toIntOrNull()
                }
                compareValues(orderO1, orderO2)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // applyDialogWindowStyle comes from the base class and runs before the view is returned.
        applyDialogWindowStyle()
        dialog?.setCanceledOnTouchOutside(false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart because the dialog window exists and has been shown by then, so the
        // full-screen size takes effect.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: initView uses the fields set before showing, and the observers it
        // precedes call updateBetMoney against the same state.
        initView()
        setClickListeners()
        observeViewModels()
        buildRewardSummary()
    }

    /**
     * Builds the betContent string from the current bet type, then pushes the single betItem into
     * the adapter. Types that no branch handles leave betContent as it was. Each call adds betItem
     * to items again, and it is called only from initView.
     */
    fun updateBetContent() {
        when (GardeLixManager.getNowBetType()) {
            GardeLixManager.BetType.FUN -> {
                // This local list shadows the field, so the assignment below needs
                // this.betContent.
                val betContent = arrayListOf<String>()
                GardeLixManager.getFunBetMap().forEach { (key, value) ->
                    val playCodeList = sortBetCodes(value)
                    if (value.size > 0) {
                        // Categories with no selections are skipped. Key "A" with {"2", "1"}
                        // becomes "A-1/2", and the categories are joined with "<br>".
                        betContent.add("${key}-${playCodeList.joinToString("/")}")
                    }
                }
                this.betContent = betContent.joinToString(separator = "<br>")
            }

            GardeLixManager.BetType.NUMBER -> {
                //号码玩法
                if (gameCode == "1D") {
                    this.betContent = ComboCalculator()
                        .formatResultsCommaFirst()
                        .joinToString(separator = "|")
                } else {
                    this.betContent = ComboCalculator()
                        .formatResultsPipeFirst()
                        .joinToString(separator = "|")
                }

            }

            GardeLixManager.BetType.INPUT -> {
                //输入玩法
                val inputBetEntity = GardeLixManager.getInputBetEntity()
                val inputBetSet = inputBetEntity.inputBetSet.toList()
                this.betContent = when (GardeLixManager.getGameType()) {
                    GardeLixManager.GameType.NON_VNMG_LXLT,
                    GardeLixManager.GameType.NORMAL -> {
                        inputBetSet.joinToString(separator = " ")
                    }

                    // VNMG inputs are comma-separated only when isNeedCambK is set; the other game
                    // types always use spaces.
                    GardeLixManager.GameType.VNMG -> {
                        if (inputBetEntity.isNeedCambK) {
                            inputBetSet.joinToString(separator = ",")
                        } else {
                            inputBetSet.joinToString(separator = " ")
                        }
                    }
                }
            }

            GardeLixManager.BetType.FAST -> {
                //快速玩法
                val inputBetEntity = GardeLixManager.getInputBetEntity()
                val toList = GardeLixManager.getFastBetSet().toList()
                // FAST bets take their separator from the input entity's isNeedCambK flag, even
                // though the values come from the fast bet set.
                if (inputBetEntity.isNeedCambK) {
                    this.betContent = toList.joinToString(separator = ",")
                } else {
                    this.betContent = toList.joinToString(separator = " ")
                }
            }

            else -> {}
        }

        // The item has properties with the same names as this dialog's fields, so the right-hand
        // sides need this@SolmeViaDialog to read the dialog's values. For NON_VNMG_LXLT, "&"
        // becomes "|" and remark is not copied.
        betItem.apply {
            if (GardeLixManager.getGameType() == GardeLixManager.GameType.NON_VNMG_LXLT) {
                cateName = this@SolmeViaDialog.fullCateName
                subPlayName = this@SolmeViaDialog.displayName
                betContent = this@SolmeViaDialog.betContent?.replace("&", "|")
            } else {
                cateName = this@SolmeViaDialog.fullCateName
                subPlayName = this@SolmeViaDialog.displayName
                betContent = this@SolmeViaDialog.betContent
                remark = this@SolmeViaDialog.remark
            }
        }.let {
            items += it
            // The adapter receives the whole items list together with subPlayInfo.
            adapter.setItems(
                items,
                subPlayInfo,
                false
            )
        }
    }

    /**
     * Declared after its use, but initialized at construction, before any lifecycle callback runs.
     */
    private val betItem = ThirdGameJackpotAdapter.SubPlayListItem()

    private val items = mutableListOf<Any>()

    /**
     * Must be called before the view is created; until then an empty BetInfoEntity supplies the
     * count, total and multiply.
     */
    fun setBetInfo(betInfo: BetInfoEntity) {
        this.betInfo = betInfo
    }

    /**
     * Optional; without a listener the confirmation and amount callbacks are simply skipped.
     */
    fun setListener(listener: BetListener) {
        this.listener = listener
    }

    companion object
}
