/*
 * Runs a betting page in which a radio group of bet types swaps one child fragment into
 * betPageContainer and reshapes the surrounding layout to fit it. Bet selections live in the
 * GardeLixManager singleton, and page state lives in view models scoped to the host activity, so
 * this fragment mostly reads, counts and forwards. onViewCreated wires listeners, observers and
 * game config. refreshView then builds the range dialog and selects the first visible bet-type
 * button, which runs onBetTypeChanged and showBetFragment. Flow events from the view models drive
 * recounting through updateBetState, odds refreshes and reloads, and the result of each count goes
 * back out through emitRange.
 */
package app.gardelix.bet

import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import betdialog.BetTypeSelectDialog
import bethelper.BetFragmentHelper
import fragment.BindingMode as CreateMethod
import fragment.ViewBindingHelper.inflate as inflateViewBinding
import databinding.FragmentVietnamBetPageBinding
import delegate.FragmentProperty
import delegate.getValue
import app.dialog.ConfirmDialog
import app.coroutine.ResourceUtils
import ext.collectIn
import app.coroutine.coroutineExceptionHandler
import gamerule.SingleGameRuleDialog
import gameutil.isValidGameId
import quota.QuotaViewModel
import kotlin.math.pow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.R
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.GardeLixConfigDetail
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.utils.TransFragUtil
import org.sytavik.wbpalmstar.uex11818.ui.game.vngame.NavGardeLixActivity
import app.util.ComboCalculator
import app.util.NumberFormatUtil
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import app.viewmodel.EventViewModel as GameBetViewModel
import app.viewmodel.LotteryViewModel as TopInfoViewModel
import quanelin.SolmeViaPageViewModel as GameSolmeViaPageViewModel
import app.viewmodel2.ViewModelFactory

/**
 * Holds only two pieces of bet-related state of its own, dropdownDialog and inputFragment.
 * Everything else is read from or written to GardeLixManager, GameConfigManager and the
 * activity-scoped view models.
 */
class GardeLixBetPageFragment : BaseFragment() {

    /**
     * Resolved once, on first use, from the lastGameCode current at that moment. showRuleDialog
     * and reportBetTurn look the game up again instead of using this field.
     */
    private val gameInfo: NavGameInfoOutput.Game? by lazy { loadLastGameInfo() }

    /**
     * Replaced by a new dialog on every refreshView call, and null until the first one.
     * showBetInfoDialog and onBetSuccess do nothing with it while it is null.
     */
    private var dropdownDialog: BetTypeSelectDialog? = null

    /**
     * Set only when the input tab is chosen in onBetTypeChanged. flagsFlow calls reload on it.
     */
    private var inputFragment: GameSolmeViaInputFragment? = null

    /* ---------- ViewModel ---------- */
    private val betPageViewModel: GameSolmeViaPageViewModel by ViewModelFactory().let { factory ->
        FragmentProperty<GameSolmeViaPageViewModel> {
            // Scoped to the host activity, not this fragment, so the instance outlives this
            // fragment's view and is shared with anything else that asks the activity's provider
            // for this class.
            ViewModelProvider(requireActivity(), factory).get(GameSolmeViaPageViewModel::class.java)
        }
    }

    /**
     * Same activity scoping as betPageViewModel, but built by AppViewModelFactory.instance rather
     * than a new ViewModelFactory.
     */
    private val gameBetViewModel: GameBetViewModel by AppViewModelFactory.instance.let { factory ->
        FragmentProperty<GameBetViewModel> {
            ViewModelProvider(requireActivity(), factory).get(GameBetViewModel::class.java)
        }
    }
    private val topInfoViewModel: TopInfoViewModel by AppViewModelFactory.instance.let { factory ->
        FragmentProperty<TopInfoViewModel> {
            ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java)
        }
    }
    private val quotaViewModel: QuotaViewModel by AppViewModelFactory.instance.let { factory ->
        FragmentProperty<QuotaViewModel> {
            ViewModelProvider(requireActivity(), factory).get(QuotaViewModel::class.java)
        }
    }

    /**
     * Inflated with a null parent and no attaching, because onCreateView hands the root back to
     * the fragment framework.
     */
    val binding: FragmentVietnamBetPageBinding by FragmentProperty<FragmentVietnamBetPageBinding> {
        inflateViewBinding(this, FragmentVietnamBetPageBinding::class.java, null, false, CreateMethod.INFLATE)
    }

    /**
     * Built lazily from the binding on first access in initView. Calling initView again only
     * replaces each view's touch listener, so listeners do not pile up.
     */
    val touchViews: List<View> by lazy { collectTouchViews() }

    /**
     * Ignores the supplied inflater and container and returns the delegate-created binding root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before refreshView: updateSubPlayButtons clicks or checks a bet-type button,
        // and that only swaps the child fragment if this listener is already installed.
        bindBetTypeListener()
        initView()
        bindClickListeners()
        observeViewModels()
        // Collected in the fragment's lifecycleScope rather than the view lifecycle, and the
        // emitted values are dropped here, so only the flow's upstream side effects matter.
        UserDataManager.userMoney.launchIn(lifecycleScope)

        // Must run before refreshView. It fills betRange and gameType, which buildBetNumbers and
        // updateSubPlayButtons read.
        bindGameConfig()
        refreshView(true, true)
    }

    /** Switches the bet page content and adapts the surrounding layout to it. */
    fun showBetFragment(fragment: Fragment?, tag: String) {
        try {
            // A null fragment clears the back stack of the parent fragmentManager, not
            // childFragmentManager, and leaves the layout as it is.
            if (fragment == null) {
                TransFragUtil.clearBackStack(fragmentManager)
            } else {
                // Each branch sets the description background, the range-versus-other layout and
                // the enabled flag. Only the fast fragment shows the range button and bet count,
                // with the count seeded from fastBetSet. Only the fun fragment hides the range
                // layout and emits false.
                when (fragment) {
                    is GameSolmeViaFastFragment -> {
                        binding.rlDescribe.setBackgroundResource(R.drawable.bg_describe)
                        setExtraVisibility(View.VISIBLE)
                        binding.tvBetCount.text = GardeLixManager.fastBetSet.size.toString()
                        binding.tvSelectedType.text = dropdownDialog?.selectedItem
                        binding.layoutRange.isVisible = true
                        binding.layoutOther.isVisible = false
                        betPageViewModel.emitEnabled(true)
                    }

                    is GameSolmeViaNumberFragment -> {
                        binding.rlDescribe.setBackgroundResource(R.drawable.bg_describe)
                        setExtraVisibility(View.GONE)
                        binding.layoutRange.isVisible = true
                        binding.layoutOther.isVisible = false
                        betPageViewModel.emitEnabled(true)
                    }

                    is GameSolmeViaFunFragment -> {
                        binding.rlDescribe.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.describe_bg))
                        setExtraVisibility(View.GONE)
                        binding.layoutRange.isVisible = false
                        binding.layoutOther.isVisible = true
                        betPageViewModel.emitEnabled(false)
                    }

                    else -> {
                        binding.rlDescribe.setBackgroundResource(R.drawable.bg_describe)
                        setExtraVisibility(View.GONE)
                        binding.layoutRange.isVisible = true
                        binding.layoutOther.isVisible = false
                        betPageViewModel.emitEnabled(true)
                    }
                }

                // Runs before the replace. It reads the checked radio id, which is already set
                // when this call comes from the checked-change listener.
                updateAnalysisView()
                TransFragUtil.replace(
                    R.id.betPageContainer, fragment, tag, false, childFragmentManager
                )
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so callers get no sign of failure.
            e.printStackTrace()
        }
    }

    fun bindClickListeners() = binding.run {
        btnRule.setOnClickListener { showRuleDialog() }
        btnConfirm.setOnClickListener { showConfirmDialog() }
    }

    fun bindBetTypeListener() {
        binding.rgBetType.setOnCheckedChangeListener(::onBetTypeChanged)
    }

    /* ---------- initView  ---------- */
    private fun initView() = binding.run {
        // Shows the odds cached in the view model, so it is stale until refreshOdds or
        // refreshOddsAndQuota writes a new winAmount.
        tvOddNew.text = NumberFormatUtil.trimTrailingZeros(betPageViewModel.winAmount.toString())
        touchViews.forEach { view ->
            view.setOnTouchListener(::onTouchBet)
        }
    }

    private fun loadLastGameInfo(): NavGameInfoOutput.Game? =
        GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)

    /**
     * The current child fragment is told to clear first. The reset emission is optional:
     * onBetSuccess passes false, while the clearFlow collector passes true.
     */
    fun clearBetInfo(isNeedResetBetZone: Boolean) {
        childFragmentManager.findFragmentById(R.id.betPageContainer)?.let { BetFragmentHelper.onClearBet(it) }

        Log.d("GameSolmeViaPageFrg", "onClearAllBetInfoEvent: isNeedResetBetZone: $isNeedResetBetZone")
        if (isNeedResetBetZone) {
            betPageViewModel.emitReset()
        }
    }

    /** Builds the selectable number ranges, e.g. "00 - 99". */
    private fun buildBetNumbers(): List<String> {
        // Worked cases: VNMG forces maxDigits to 2, so power is 0 and the single entry is "01 -
        // 45". NORMAL with digits 2 gives power 0 and plusNum 1, so one entry "00 - 99". digits 3
        // gives power 1 and ten entries, whose first parts are "000", "100" and so on up to "900".
        // Any exception is printed and the entries added so far are returned.
        val res = mutableListOf<String>()
        try {
            val digits = GameConfigManager.nowGameData.second?.digits ?: 0
            var maxDigits = digits

            when (GardeLixManager.gameType) {
                GardeLixManager.GameType.VNMG,
                GardeLixManager.GameType.NON_VNMG_LXLT -> {
                    maxDigits = 2
                }
                else -> {}
            }
            val exponent = maxDigits - 2
            // Clamps negative exponents to 0, so any maxDigits of 2 or less yields exactly one
            // iteration.
            val power = if (exponent > 0) exponent else 0
            val plusNum = (10.0.pow(power.toDouble()).toFloat()).toInt()
            for (i in 0 until plusNum) {
                val firstNum =
                    if (GardeLixManager.gameType == GardeLixManager.GameType.VNMG) "01"
                    else String.format("%d%0${maxDigits - 1}d", i, 0)
                val lastNum =
                    if (GardeLixManager.gameType == GardeLixManager.GameType.VNMG) "45"
                    else if (plusNum == 1) "99"
                    else String.format("%${maxDigits - 1}d99", i)
                res.add("$firstNum - $lastNum")
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }
        return res
    }

    fun updateDropdownVisibility() {
        val betNumbers = buildBetNumbers()
        // With zero or one range there is nothing to choose, so the selector is hidden and its
        // click listener removed. The ten ranges of digits 3 keep it visible.
        if (betNumbers.size <= 1) {
            binding.layoutBetNumber.visibility = View.GONE
            binding.btnBetNumber.setOnClickListener(null)
        } else {
            binding.layoutBetNumber.visibility = View.VISIBLE
            binding.btnBetNumber.setOnClickListener { showBetInfoDialog(it) }
        }
    }

    private fun showBetInfoDialog(anchor: View) {
        // Shows whichever dialog the latest refreshView built, with the selection listener that
        // writes tvSelectedType and forwards the choice to the child fragment.
        dropdownDialog?.show(childFragmentManager, null)
    }

    fun updateSubPlayButtons(subPlayInfo: GardeLixConfigDetail.SubPlayInfo?) {
        // A null sub-play leaves every button, background and separator unchanged.
        subPlayInfo?.let {
            binding.run {
                rbnFast.isVisible = it.isShowQuickPlay == true
                rbnInput.isVisible = it.isShowInputPlay == true
                rbnNumber.isVisible = it.isShowDigitsPlay == true
                // The fun button ignores the isShow flags and depends only on the sub-play code
                // being exactly "GDL2S".
                rbnFun.isVisible = it.subPlayNameCode == "GDL2S"

                val visibleButtons = listOf(rbnNumber, rbnInput, rbnFast, rbnFun)
                    .filter { rb -> rb.isVisible }

                // More than two visible buttons use the wide backgrounds
                if (visibleButtons.size > 2) {
                    visibleButtons.forEachIndexed { idx, rb ->
                        when (idx) {
                            0 -> rb.setBackgroundResource(R.drawable.bg_bet_type_first_wide)
                            visibleButtons.lastIndex -> rb.setBackgroundResource(R.drawable.bg_bet_type_last_wide)
                            else -> rb.setBackgroundResource(R.drawable.bg_bet_type_mid_wide)
                        }
                    }
                } else {
                    visibleButtons.forEachIndexed { idx, rb ->
                        when (idx) {
                            0 -> rb.setBackgroundResource(R.drawable.bg_bet_type_first)
                            visibleButtons.lastIndex -> rb.setBackgroundResource(R.drawable.bg_bet_type_last)
                            else -> rb.setBackgroundResource(R.drawable.bg_bet_type_mid)
                        }
                    }
                }

                // The order here puts fast before input, unlike the background list above, so fast
                // wins the default selection when both are visible and number is hidden.
                val typeButtons = listOf(rbnNumber, rbnFast, rbnInput, rbnFun)
                    .filter { rb -> rb.isVisible }
                // clearCheck makes the group report id -1, which onBetTypeChanged matches with no
                // branch.
                rgBetType.clearCheck()
                typeButtons.firstOrNull()?.let { button ->
                    // Only switch fragments when the shown one does not match the button
                    val fr = childFragmentManager.findFragmentById(R.id.betPageContainer)
                    val isInFragment =
                        when (button.id) {
                            R.id.rbnNumber -> fr is GameSolmeViaNumberFragment
                            R.id.rbnFast -> fr is GameSolmeViaFastFragment
                            R.id.rbnInput -> fr is GameSolmeViaInputFragment
                            R.id.rbnFun -> fr is GameSolmeViaFunFragment
                            else -> false
                        }

                    // A matching child fragment gets a plain check; otherwise performClick checks
                    // the button, which fires onBetTypeChanged and swaps in a new child fragment.
                    if (isInFragment) button.isChecked = true else button.performClick()
                }

                val shouldHide = typeButtons.size <= 1
                separatorLeft.visibility = if (shouldHide) View.GONE else View.VISIBLE
                separatorRight.visibility = if (shouldHide) View.GONE else View.VISIBLE
            }
        }
    }

    fun refreshView(
        isNeedResetBetZone: Boolean,
        useRefactorSubPlayRule: Boolean = true
    ) {
        // A fresh dialog and listener are built on every call. The listener forwards each
        // selection to whatever child fragment is in the container at selection time.
        val dialog = BetTypeSelectDialog()
        dialog.setOnSelectListener(object : BetTypeSelectDialog.OnSelectListener {
            override fun onSelect(selectedItem: String) {
                binding.tvSelectedType.text = selectedItem
                childFragmentManager.findFragmentById(R.id.betPageContainer)
                    ?.let { BetFragmentHelper.onBetTypeSelected(it, selectedItem) }
            }
        })
        dropdownDialog = dialog
        dialog.loadItems()
        // The label is taken from the newly loaded dialog, so any earlier selection shown in
        // tvSelectedType is overwritten.
        binding.tvSelectedType.text = dropdownDialog?.selectedItem
        updateDropdownVisibility()

        betPageViewModel.getAnalysisResult()
        // Passing false keeps the current bet-type buttons and child fragment untouched.
        if (useRefactorSubPlayRule) {
            updateSubPlayButtons(betPageViewModel.betRange?.second)
        }

        if (isNeedResetBetZone) betPageViewModel.emitReset()
    }

    fun updateGameType() {
        val cateCode = gameInfo?.cateCode.orEmpty()
        // The category check comes first: a "vnmg" game is VNMG even when betRange.first is "LT"
        // or "LX". With a null gameInfo, cateCode becomes empty, so only betRange decides.
        GardeLixManager.gameType = when {
            cateCode == "vnmg" -> GardeLixManager.GameType.VNMG
            betPageViewModel.betRange?.first == "LT" || betPageViewModel.betRange?.first == "LX" -> GardeLixManager.GameType.NON_VNMG_LXLT
            else -> GardeLixManager.GameType.NORMAL
        }
    }

    private fun showConfirmDialog() {
        // Does nothing once the fragment has no context. The dialog has only a positive button and
        // cannot be cancelled.
        context?.let { ctx ->
            with(ConfirmDialog(ctx)) {
                setCancelable(false)
                setTitle(resources.getString(R.string.confirm_title))
                setMessage(resources.getString(R.string.confirm_message))
                setPositiveText(resources.getString(R.string.ok))
                alignMessageLeft()
                setNegativeText(null)
                show()
            }
        }
    }

    fun showRuleDialog() {
        // Reads the game from lastGameCode at call time, unlike the lazy gameInfo field.
        val cateCode = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.cateCode.orEmpty()
        val subPlayCode = betPageViewModel.betRange?.second?.subPlayNameCode.orEmpty()
        activity?.supportFragmentManager?.let { fm ->
            val ruleDialog = SingleGameRuleDialog.newInstance(
                cateCode = cateCode,
                subPlayNameCode = subPlayCode,
                title = betPageViewModel.betRange?.second?.subPlayNameForDisplay.orEmpty(),
                positiveText = context?.getString(R.string.ok).orEmpty()
            )
            ruleDialog.setCancelable(false)
            ruleDialog.enableAlignStart()
            ruleDialog.enableBanner()
            ruleDialog.setNegativeButtonText(null)
            ruleDialog.show(fm, "SingleGameRuleAlertDialog")
        }
    }

    fun refreshOdds() {
        // Looks up odds by game code plus the selected type and number. The variable-odds key
        // joins betRange's first and sub-play code with "#", so ("LT", code X) becomes "LT#X", and
        // a null part is written as "null". A missing odd gives 0.0.
        val odd = PlayManager.getOddDataByGameName(
            GameConfigManager.lastGameCode,
            betPageViewModel.selectedBetType,
            betPageViewModel.selectedNumber
        )
        val gameData =
            GameConfigManager.getGameDataByCode(odd?.gameCode)
        val gameCate = gameData?.cate

        betPageViewModel.winAmount = odd?.getVariableOdds(
            gameCate,
            "${betPageViewModel.betRange?.first}#${betPageViewModel.betRange?.second?.subPlayNameCode}"
        ) ?: 0.0
        binding.tvOddNew.text = NumberFormatUtil.trimTrailingZeros(betPageViewModel.winAmount.toString())
    }

    /** Counts the current bet strokes and reports whether betting is possible. */
    fun updateBetState(isNeedResetBetZone: Boolean) {
        betPageViewModel.lastRequestTime = 0
        var canBet = false
        when (GardeLixManager.nowBetType) {
            GardeLixManager.BetType.FUN -> {
                hideKeyboard()
                // Example: two funBetMap entries holding 2 and 3 items give a count of 5, and any
                // count of 1 or more allows betting.
                GardeLixManager.funBetMap.forEach { (_, value) ->
                    betPageViewModel.lastRequestTime += value.size
                }
                canBet = betPageViewModel.lastRequestTime >= 1
                binding.tvBetCount.text = betPageViewModel.lastRequestTime.toString()
            }
            GardeLixManager.BetType.FAST -> {
                hideKeyboard()
                val fastBetSet = GardeLixManager.fastBetSet
                betPageViewModel.lastRequestTime = ComboCalculator().calculateCombination(fastBetSet.size)
                // The fast count comes from ComboCalculator, but canBet here depends only on the
                // minimum stake that refreshOddsAndQuota stored, not on the count.
                canBet = GardeLixManager.minMoneyEachStroke > 0.0
                binding.tvBetCount.text = betPageViewModel.lastRequestTime.toString()
            }
            GardeLixManager.BetType.INPUT -> {
                canBet = when (GardeLixManager.gameType) {
                    GardeLixManager.GameType.VNMG -> {
                        val words = GardeLixManager.inputBetEntity.inputBetSet
                        betPageViewModel.lastRequestTime = ComboCalculator().calculateCombination(words.size)
                        betPageViewModel.lastRequestTime > 0
                    }
                    GardeLixManager.GameType.NON_VNMG_LXLT, GardeLixManager.GameType.NORMAL -> {
                        betPageViewModel.lastRequestTime = GardeLixManager.inputBetEntity.inputBetSet.size.toLong()
                        // Non-VNMG input counts raw entries and must also pass checkBetLimit,
                        // which may show a toast when it refuses.
                        betPageViewModel.lastRequestTime > 0 && checkBetLimit(betPageViewModel.lastRequestTime)
                    }
                }
            }
            GardeLixManager.BetType.NUMBER -> {
                hideKeyboard()
                val map = GardeLixManager.numberSelectedMap
                betPageViewModel.lastRequestTime = 0
                var combinations = 1L
                var itemCount = 0
                // Every position needs at least one selected number
                for ((_, value) in map) {
                    if (value.isEmpty()) continue
                    ++itemCount
                    combinations *= ComboCalculator().calculateCombination(value.size)
                    betPageViewModel.lastRequestTime = combinations
                }
                // Betting needs every map entry to be non-empty: with three positions and one
                // empty, itemCount is 2 and canBet is false.
                canBet = itemCount == map.size
            }
            else -> {
                // Any other bet type turns auto-refresh off, emits a disabled range and returns
                // before the shared assignments below.
                betPageViewModel.autoRefresh = false
                betPageViewModel.emitRange(false, isNeedResetBetZone)
                return
            }
        }
        betPageViewModel.autoRefresh = canBet
        betPageViewModel.emitRange(canBet, isNeedResetBetZone)
    }

    private fun onBetSuccess() {
        Log.d("GameSolmeViaPageFrg", "onBetSuccess: ")
        // Quotas are reported and the child fragment notified before the bet info is cleared, and
        // the clear never resets the zone.
        reportBetTurn()
        childFragmentManager.findFragmentById(R.id.betPageContainer)?.let { BetFragmentHelper.onBetSuccess(it) }
        clearBetInfo(false)
        // For a valid game id, only a delayed round poll follows, 1000 ms later on the main
        // dispatcher, and the local clearing below is skipped. A null id is passed as the text
        // "null".
        if (isValidGameId(gameInfo?.gameId.toString())) {
            lifecycleScope.launch(Dispatchers.Main + coroutineExceptionHandler()) {
                delay(1000L)
                topInfoViewModel.pollJob(gameInfo?.gameId.toString(), "", "")
            }
            return
        }
        // Otherwise all manager selections are dropped and the count is recomputed against the
        // now-empty state.
        GardeLixManager.clearAll()
        updateBetState(isNeedResetBetZone = false)
        updateAnalysisView()
        // Only the fast page resets its range choice and relabels it from the dialog.
        if (childFragmentManager.findFragmentById(R.id.betPageContainer) is GameSolmeViaFastFragment) {
            dropdownDialog?.reset()
            binding.tvSelectedType.text = dropdownDialog?.selectedItem
        }
    }

    fun setExtraVisibility(visibility: Int) {
        binding.btnBetNumber.visibility = visibility
        binding.tvBetCount.visibility = visibility
    }

    fun updateAnalysisView() {
        try {
            // Runs before GardeLixManager.mixAnalysisResult is read for the number tab.
            betPageViewModel.mixAnalysisResult()
            // With no checked button (id -1), no branch matches and visibility is left as it was.
            when (binding.rgBetType.checkedRadioButtonId) {
                R.id.rbnNumber -> {
                    binding.btnConfirm.visibility =
                        if (GardeLixManager.mixAnalysisResult.size < 1) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    setExtraVisibility(View.GONE)
                }

                R.id.rbnInput -> {
                    binding.btnConfirm.visibility = View.GONE
                    setExtraVisibility(View.GONE)
                }

                R.id.rbnFast -> {
                    binding.btnConfirm.visibility = View.GONE
                    setExtraVisibility(View.VISIBLE)
                }

                R.id.rbnFun -> {
                    binding.btnConfirm.visibility = View.GONE
                    setExtraVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun observeViewModels() {
        // Results with a null value are ignored, so neither the view nor the child fragment is
        // refreshed for them.
        betPageViewModel.getAnalysisResultOutput().observe(viewLifecycleOwner) { result ->
            if (result.value != null) {
                updateAnalysisView()
                childFragmentManager.findFragmentById(R.id.betPageContainer)
                    ?.let { BetFragmentHelper.onAnalysisResult(it) }
            }
        }
        // These collectors follow the view's lifecycle.
        gameBetViewModel.signalsFlow.collectIn(viewLifecycleOwner) { updateBetState(it) }
        gameBetViewModel.flagsFlow.collectIn(viewLifecycleOwner) { inputFragment?.reload() }
        gameBetViewModel.resetsFlow.collectIn(viewLifecycleOwner) { betPageViewModel.emitLoading(true) }

        betPageViewModel.eventFlow.collectIn(viewLifecycleOwner) { onBetSuccess() }
        betPageViewModel.clearFlow.collectIn(viewLifecycleOwner) { clearBetInfo(isNeedResetBetZone = true) }
        betPageViewModel.mixFlow.collectIn(viewLifecycleOwner) { reloadBetPage() }

        PlayManager.oddsQuotaChangedFlow.collectIn(viewLifecycleOwner) {
            refreshOdds()
        }

        // Quota updates go through a two-step path: this emits refreshAll, and the refreshAllFlow
        // collector below calls refreshOdds.
        UserMessageService.updateOddsQuotaFlow.collectIn(viewLifecycleOwner, Dispatchers.Main) {
            betPageViewModel.emitRefreshAll()
        }
        betPageViewModel.refreshAllFlow.collectIn(viewLifecycleOwner) { refreshOdds() }

        topInfoViewModel.roundFlow.collectIn(viewLifecycleOwner) { state ->
            when (state) {
                TopInfoViewModel.RoundState.EmptyRoundState -> {
                }
                is TopInfoViewModel.RoundState.CurrentRound -> {
                    // Odds are refreshed only when a current round arrives after a change, and the
                    // flag is cleared on every current round whether or not it was set.
                    if (UserMessageService.isOddsChanged) {
                        betPageViewModel.emitRefreshAll()
                    }
                    UserMessageService.isOddsChanged = false
                }
            }
        }
    }

    fun reportBetTurn() = quotaViewModel.run {
        // Uses an empty turn number when no game time is known.
        loadTargetGameTurnOdds(GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)?.gameId, topInfoViewModel.gameTime?.t?.turnNum.orEmpty())
        loadSingleOdds()
    }

    private fun reloadBetPage() {
        // Counts are recomputed with a zone reset before the game config is rebound, so the count
        // reflects the state from before the rebind.
        updateBetState(true)
        bindGameConfig()
        refreshOddsAndQuota()
        initView()
        // Rebuilds the dialog and buttons but passes false, so the zone is not reset again after
        // updateBetState(true).
        refreshView(false)

        // The child fragment refreshes last, after odds, quota and buttons are current.
        childFragmentManager.findFragmentById(R.id.betPageContainer)?.let { BetFragmentHelper.onRefresh(it) }
    }

    private fun bindGameConfig() {
        // Copies the current game pair: first becomes the selected bet type, and the sub-play's
        // code and display name become the selected number and position.
        betPageViewModel.betRange = GameConfigManager.nowGameData
        betPageViewModel.selectedBetType = betPageViewModel.betRange?.first
        betPageViewModel.selectedNumber = betPageViewModel.betRange?.second?.subPlayNameCode
        betPageViewModel.selectedPosition = betPageViewModel.betRange?.second?.subPlayNameForDisplay

        val game = gameInfo
        // A game with ban 1 opens the category dialog only while hasSelection is false. Because
        // the flag lives in the activity-scoped view model, this happens once for that view
        // model's lifetime.
        if (null != game
            && game.ban == 1
            && !betPageViewModel.hasSelection
        ) {
            betPageViewModel.hasSelection = true
            (activity as? NavGardeLixActivity)?.showCateDialog()
        }
        // Needs betRange from above and must precede buildBetNumbers, which branches on gameType.
        updateGameType()
        refreshOddsAndQuota()
    }

    fun refreshOddsAndQuota() {
        val gameCode = GameConfigManager.lastGameCode
        val odd = PlayManager.getOddDataByGameName(
            gameCode,
            betPageViewModel.selectedBetType,
            betPageViewModel.selectedNumber
        )

        val gameData =
            GameConfigManager.getGameDataByCode(odd?.gameCode)
        val gameCate = gameData?.cate

        betPageViewModel.winAmount = odd?.getVariableOdds(
            gameCate,
            "${betPageViewModel.betRange?.first}#${betPageViewModel.betRange?.second?.subPlayNameCode}"
        ) ?: 0.0
        binding.tvOddNew.text = NumberFormatUtil.trimTrailingZeros(betPageViewModel.winAmount.toString())

        val playQuotaComData = PlayManager.getPlayQuotaComDataByGameCode(
            gameCode,
            betPageViewModel.selectedBetType,
            betPageViewModel.selectedNumber
        )
        // Without quota data the minimum stake falls back to 1000.0 and the tab to 1. The fast
        // branch of updateBetState reads this minimum to decide canBet.
        GardeLixManager.minMoneyEachStroke = playQuotaComData?.minMoney ?: 1000.0
        betPageViewModel.selectedTab = playQuotaComData?.openGroup ?: 1
    }

    private fun collectTouchViews(): List<View> = binding.run {
        listOf(
            rlDescribe,
            llRoot,
            rbnNumber,
            rbnInput,
            rbnFast,
            rbnFun,
        )
    }

    /**
     * The resource name is built as "skinAccent" plus the style. A fun child fragment gets its
     * plain color background reapplied, and the method stops early without a context.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        ResourceUtils.setTextColorRes(binding.tvOddNew, "skinAccent$skinStyle")
        ResourceUtils.setTextColorRes(binding.tvOdd, "skinAccent$skinStyle")
        (context ?: return).let { ctx ->
            val fr = childFragmentManager.findFragmentById(R.id.betPageContainer)
            if (fr is GameSolmeViaFunFragment) {
                binding.rlDescribe.setBackgroundColor(ContextCompat.getColor(ctx, R.color.describe_bg))
            }
        }
    }

    private fun onBetTypeChanged(group: RadioGroup, checkedId: Int) {
        hideKeyboard()
        // Every branch sets the bet type, clears all manager selections and creates a new child
        // fragment. The clearCheck id -1 matches nothing.
        when (checkedId) {
            R.id.rbnNumber -> {
                GardeLixManager.nowBetType = GardeLixManager.BetType.NUMBER
                GardeLixManager.clearAll()
                showBetFragment(GameSolmeViaNumberFragment(), "GameSolmeViaNumberFragment")
            }

            R.id.rbnInput -> {
                GardeLixManager.nowBetType = GardeLixManager.BetType.INPUT
                GardeLixManager.clearAll()
                val frg = GameSolmeViaInputFragment()
                inputFragment = frg
                showBetFragment(frg, "GameSolmeViaInputFragment")
            }

            R.id.rbnFast -> {
                GardeLixManager.nowBetType = GardeLixManager.BetType.FAST
                GardeLixManager.clearAll()
                showBetFragment(GameSolmeViaFastFragment(), "GameSolmeViaFastFragment")
            }

            R.id.rbnFun -> {
                GardeLixManager.nowBetType = GardeLixManager.BetType.FUN
                GardeLixManager.clearAll()
                showBetFragment(GameSolmeViaFunFragment(), "GameSolmeViaFunFragment")
            }
        }
    }

    /**
     * Returns false so the touch is not consumed and the view's normal handling still runs.
     * Loading is emitted on every touch event, including moves.
     */
    private fun onTouchBet(v: View, ev: MotionEvent): Boolean {
        betPageViewModel.emitLoading(true)
        return false
    }

    /* ---------- bet count limits per play ---------- */
    fun checkBetLimit(value: Long): Boolean {
        // Limits are strict: a "4C" count of 1000 passes while 1001 is refused. An "LT" count of
        // 250 is refused with a toast of the prefix plus "200". Other games always pass.
        return when {
            GameConfigManager.nowGameData.first == "4C" && value > 1_000 -> {
                ToastUtil.showToastWithGravity(context, getString(R.string.bet_limit_prefix) + "1000", 0, Gravity.BOTTOM)
                false
            }

            GameConfigManager.nowGameData.first == "LT" && value > 200 -> {
                ToastUtil.showToastWithGravity(context, getString(R.string.bet_limit_prefix) + "200", 0, Gravity.BOTTOM)
                false
            }
            else -> true
        }
    }

    companion object
}
