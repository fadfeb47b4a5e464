/*
 * Lets the user build an advanced chase bet by picking one of three rules: a minimum profit
 * percentage, a minimum profit amount, or an amount not to exceed. The fragment turns the chase
 * periods handed in by the host activity into a filtered, pre-filled list of periods with
 * multiples. Settings live in the companion of GameSolmeViaChaseNumberActivity: the fields are
 * loaded from there, normalized on focus loss and written back by applyInputValues, and then
 * refreshChaseList runs buildSelectionMap, filterChases and buildSelectedData in that order and
 * hands the result to ChaseNumberAdapter. The adapter reports selection changes so the total can
 * be recomputed, and the bet button turns the adapter's selections into a ChaseBetAddInput whose
 * result returns through the flow collected in submitChaseBet.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.advanced

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import app.core.AppGlobals
import delegate.FragmentProperty
import ext.getSkinColor
import ext.launchAndCollect
import ext.setSkinBackground
import ext.setSkinImage
import helper.BetMapBuilder
import calc.preciseSubtract
import java.util.UUID
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBetAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseBets
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput.ChaseSelectData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentGameVietnamChaseNumberAdvancedBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.BetViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import app.dialog.ConfirmDialog
import recycler.ChaseNumberAdapter
import resource.R
import util.InputLengthLimiter
import app.util.NumberFormatUtil
import app.util.SpanFormatter
import util.ToastHelper
import app.util.reformatMoney
import fragment.BindingMode
import fragment.ViewBindingHelper

/**
 * The host activity must be a GameSolmeViaChaseNumberActivity, because onViewCreated and
 * submitChaseBet cast to it. withChaseData has to be called before the view is created so that
 * loadInitialValues sees the period list.
 */
class ChaseNumberTypeAdvancedFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so the loading flag set here is the same one seen by anything
     * else that asks the activity's provider for MainViewModel.
     */
    private val mainViewModel: MainViewModel by FragmentProperty {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    /**
     * The factory is fetched once, when the fragment object is constructed. BetViewModel is scoped
     * to this fragment, so chaseBetResult belongs to this fragment's ViewModel store.
     */
    private val betViewModel: BetViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentProperty<BetViewModel>> { factory ->
        FragmentProperty { ViewModelProvider(this, factory).get(BetViewModel::class.java) }
    }

    /**
     * onCreateView returns this binding's root, and every view access below goes through it.
     */
    private val binding: FragmentGameVietnamChaseNumberAdvancedBinding by FragmentProperty {
        ViewBindingHelper.createFragmentBinding(this, FragmentGameVietnamChaseNumberAdvancedBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Resource names are built from skinStyle. The card color key keeps skinStyle's case while the
     * drawables use its lowercase form, and a null context falls back to color 0.
     */
    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        // 卡片
        binding.cardAmount.setCardBackgroundColor(context?.getSkinColor("skinAccent${skinStyle}Select") ?: 0)
        // check
        binding.llCheck.ivCheck.setSkinImage("bg_radio_button_select_${skinStyle.lowercase()}")
        // The three radio icons share one selector drawable. Their isSelected flags, set by
        // updateTypeSelection, pick the drawn state and are read back by the apply button.
        binding.ivMinimumProfitability.setSkinBackground("bg_radio_selector_${skinStyle.lowercase()}")
        binding.ivMinimumProfitAmount.setSkinBackground("bg_radio_selector_${skinStyle.lowercase()}")
        binding.ivAmountNotExceed.setSkinBackground("bg_radio_selector_${skinStyle.lowercase()}")
    }

    // 主界面傳入的追號期數資料
    private var chaseList: List<ChaseData> = listOf()
    /**
     * Set by onSelectionChanged to the sum of the selected multiples times minMoneyEachChase, and
     * read by the bet button's balance check.
     */
    private var totalChaseAmount: Long = 0 // 用于保存总金额

    // 追號列表 Adapter
    private var chaseAdapter: ChaseNumberAdapter = ChaseNumberAdapter()
    /**
     * Created while the fragment object is constructed, before any context is attached;
     * setupRecyclerView assigns it to rvChaseList.
     */
    private var layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    // 每次啓動判斷是否刷新
    private var shouldRefresh = true

    // 最大獲利比例
    private var profitPercent = 0

    /**
     * Set by the etMultiple text watcher on any text change, including setText calls made by the
     * focus listener, and cleared only in onViewCreated. It decides whether applyInputValues and
     * the focus listener cap the percentage.
     */
    private var inputChanged = false

    /**
     * Built in onViewCreated. The limit and skip notices reuse this one instance, so showing one
     * replaces the other, and before onViewCreated every null-checked dialog call does nothing.
     */
    private var dialog: ConfirmDialog? = null

    /**
     * DEFAULT selects every period with multiple 1 in buildSelectionMap, but it yields no periods
     * in filterChases and is rejected by isChaseValid and applyInputValues. The other three match
     * the radio options.
     */
    enum class BetType {
        DEFAULT,
        MINIMUM_PROFIT,
        MINIMUM_PROFIT_AMOUNT,
        NOT_EXCEED_AMOUNT,

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * Order matters. loadInitialValues fills the fields before setupInputFields adds the text
     * watcher, so those first setText calls do not mark inputChanged. setupInputFields then resets
     * the page widget's max to 60, and setupRecyclerView reads the filled fields to build the
     * first list.
     */
    private fun initView() {
        loadInitialValues()
        setupInputFields()
        setupClickListeners()
        setupRecyclerView()
        // Placeholder summary with zero periods and a zero amount, shown until the adapter's first
        // onSelectionChanged call.
        binding.tvTotal.text = SpanFormatter.buildSpannableFromList(
            getString(R.string.chase_total_summary, "0", "0".reformatMoney()),
            listOf("0", "0"),
            R.color.text_highlight
        )
        binding.tvCurrency.text = AppConfigManager.currency
        binding.tvCurrency2.text = AppConfigManager.currency
        // The click runs the llCheck listener, which flips the check icon and writes stop type 1
        // or 0 to match it. This overrides the 1 set in loadInitialValues whenever the icon ends
        // up unchecked.
        binding.llCheck.root.performClick()
        // Starts collecting bet results. placeBets only sends the request; the outcome is handled
        // by this collector.
        submitChaseBet()
    }

    /**
     * Reads the stored chase settings from the activity's companion and pushes them into the
     * fields; the stop type is reset to 1 each time.
     */
    private fun loadInitialValues() {
        with(GameSolmeViaChaseNumberActivity) {
            setStopType(1)

            // One win's profit as a truncated percentage of the bet: win 250 and bet 100 give (250
            // − 100) / 100.0 × 100 = 150. Win 80 gives −20, which makes refreshChaseList empty the
            // list for both profit types. A zero bet makes the quotient infinite or NaN, which
            // toInt turns into an Int bound or 0.
            profitPercent = ((getWinAmount() - getBetAmount()) / getBetAmount().toDouble() * 100).toInt()
            binding.etMultiple.setText(NumberFormatUtil.formatFloorValue(getMinProfitRate()))
            binding.etProfit.setText(NumberFormatUtil.formatFloorValue(getMinProfitAmount()))
            binding.etAmount.setText(NumberFormatUtil.formatFloorValue(getNotExceedAmount()))
            // The page widget's max becomes the number of periods passed through withChaseData,
            // although setupInputFields later sets it to 60.
            binding.pageAmount.setMax(chaseList.size)
            binding.pageAmount.setDefaltEditTextValue(getChaseTimes())
            updateTypeSelection(getBetType())
        }
    }

    private fun setupInputFields() {
        // 根據幣種類型限制字符格式
        if (AppConfigManager.currencyDecimals > 0) {
            // Applies only when the currency has decimals; otherwise the layout's own input type
            // stays.
            binding.etAmount.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            binding.etProfit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        /**
         * 設置數據長度
         *
         * 15 -> 15位数
         * 0 -> 小數
         */
        InputLengthLimiter(binding.etProfit, 15, 0).setFormatEnabled(true)
        InputLengthLimiter(binding.etAmount, 15, 0).setFormatEnabled(true)
        // The page widget is capped at 60 here, which replaces the period count set in
        // loadInitialValues.
        binding.pageAmount.setEnable(false)
        binding.pageAmount.setMax(60)
        // Gaining focus selects the matching radio option. Losing focus first restores the stored
        // rate when the text is blank or "0". If the field was edited, it then caps the value at
        // profitPercent: with profitPercent 95 and text 120, a toast shows and the text becomes
        // 95.
        binding.etMultiple.setOnFocusChangeListener { _, hasFocus ->
            run {
                if (hasFocus) {
                    updateTypeSelection(BetType.MINIMUM_PROFIT)
                } else {
                    if (binding.etMultiple.text.toString().isBlank() || binding.etMultiple.text.toString() == "0") {
                        binding.etMultiple.setText(NumberFormatUtil.formatFloorValue(GameSolmeViaChaseNumberActivity.getMinProfitRate()))
                    }
                    // toInt requires plain integer text at this point.
                    if (inputChanged && binding.etMultiple.text.toString().toInt() > profitPercent) {
                        showToast(profitPercent)
                        binding.etMultiple.setText(profitPercent.toString())
                    }
                }
            }
        }

        // Same pattern as etMultiple but with no upper cap: blank or "0" brings back the stored
        // minimum profit amount.
        binding.etProfit.setOnFocusChangeListener { _, hasFocus ->
            run {
                if (hasFocus) {
                    updateTypeSelection(BetType.MINIMUM_PROFIT_AMOUNT)
                } else {
                    if (binding.etProfit.text.toString().isBlank() || binding.etProfit.text.toString() == "0") {
                        binding.etProfit.setText(NumberFormatUtil.formatFloorValue(GameSolmeViaChaseNumberActivity.getMinProfitAmount()))
                    }
                }
            }
        }
        // Same pattern as etProfit, restoring the stored not-exceed amount.
        binding.etAmount.setOnFocusChangeListener { _, hasFocus ->
            run {
                if (hasFocus) {
                    updateTypeSelection(BetType.NOT_EXCEED_AMOUNT)
                } else {
                    if (binding.etAmount.text.toString().isBlank() || binding.etAmount.text.toString() == "0") {
                        binding.etAmount.setText(NumberFormatUtil.formatFloorValue(GameSolmeViaChaseNumberActivity.getNotExceedAmount()))
                    }
                }
            }
        }

        // Acts only on focus loss. Blank or "0" restores the stored chase count, values above 60
        // become 60, and clampToMax is applied last.
        binding.pageAmount.setFocusListener { _, hasFocus ->
            run {
                if (!hasFocus) {
                    if (binding.pageAmount.getEditText().isBlank() || binding.pageAmount.getEditText() == "0") {
                        binding.pageAmount.setDefaltEditTextValue(GameSolmeViaChaseNumberActivity.getChaseTimes())
                    }
                    if (binding.pageAmount.getEditTextValue() > 60) {
                        binding.pageAmount.setDefaltEditTextValue(60)
                    }
                    binding.pageAmount.clampToMax()
                }
            }
        }
        // Marks the rate field as edited; only onTextChanged does anything.
        binding.etMultiple.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inputChanged = true
            } // 正在输入
            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    // 設置 RecyclerView
    private fun setupRecyclerView() {
        // A fresh adapter replaces the one from the field initializer each time the view is built.
        // Both listeners are attached before it is set on rvChaseList.
        chaseAdapter = ChaseNumberAdapter()
        chaseAdapter.setOnChaseChangeListener(object : GameSolmeViaChaseNumberActivity.OnChaseChangeListener {
            override fun onTallaNixVisible(visible: Boolean) {
                this@ChaseNumberTypeAdvancedFragment.binding.layoutBottom.visibility =
                    if (visible) View.VISIBLE else View.GONE
            }

            // Sums the multiples of the selected entries and counts them: selected multiples 2 and
            // 3 with minMoneyEachChase 10 give 2 periods and 5 × 10 = 50. A null total leaves
            // totalChaseAmount and the shown amount at 0.
            override fun onSelectionChanged() {
                // 任一選中項的倍數為空時，總倍數即為空
                var totalMultiple: Long? = 0L
                var totalItemCount = 0
                // A null select map skips the loop, so the summary shows zero periods.
                this@ChaseNumberTypeAdvancedFragment.chaseAdapter.getSelectMap()?.values?.forEach { item ->
                    if (item.isSelect == true) {
                        totalMultiple = item.multiple?.let { multiple -> totalMultiple?.plus(multiple) }
                        totalItemCount++
                    }
                }
                // times on a null total stays null, which the lines below turn into 0.
                val totalBetAmount = totalMultiple?.times(GardeLixManager.minMoneyEachChase)
                this@ChaseNumberTypeAdvancedFragment.totalChaseAmount = totalBetAmount ?: 0L
                val countText = NumberFormatUtil.formatFloorValue(totalItemCount)
                val amountText = NumberFormatUtil.formatFloorValue(totalBetAmount ?: 0).reformatMoney()
                this@ChaseNumberTypeAdvancedFragment.binding.tvTotal.text = SpanFormatter.buildSpannableFromList(
                    this@ChaseNumberTypeAdvancedFragment.getString(
                        R.string.chase_total_summary,
                        countText,
                        amountText
                    ),
                    listOf(countText, amountText),
                    R.color.text_highlight
                )
            }

            // Forwards the adapter's busy state to the shared loading flag in MainViewModel.
            override fun onLoading(loading: Boolean) {
                this@ChaseNumberTypeAdvancedFragment.mainViewModel.setLoading(loading)
            }

            // The position is not used. The code waits 200 ms on the main looper and then queues
            // fullScroll on nsvContent itself.
            override fun onExpand(position: Int) {
                this@ChaseNumberTypeAdvancedFragment.binding.nsvContent.let {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed(
                        {
                            this@ChaseNumberTypeAdvancedFragment.binding.nsvContent.post {
                                this@ChaseNumberTypeAdvancedFragment.binding.nsvContent.fullScroll(130) // 焦點在最下面
                            }
                        }, 200
                    )
                }
            }
        })
        chaseAdapter.setOnLimitListener(object : GameSolmeViaChaseNumberActivity.OnLimitListener {
            override fun onLimit(page: Int) {
                // A page equal to the multiple limit means the total limit was hit and shows the
                // limit notice. Any other value is shown as the per-period cap in the skip notice.
                if (page == GameSolmeViaChaseNumberActivity.getMultipleLimit()) {
                    // 限额
                    showLimitDialog()
                } else {
                    // 跳过
                    showSkipDialog(page)
                }
            }
        })
        binding.rvChaseList.apply {
            adapter = this@ChaseNumberTypeAdvancedFragment.chaseAdapter
            this.layoutManager = this@ChaseNumberTypeAdvancedFragment.layoutManager
        }

        // applyInputValues writes the fields into the stored settings and reports whether a list
        // can be built; a false result empties the list instead. The shouldRefresh field decides
        // whether filterChases may pop dialogs.
        if (applyInputValues()) {
            refreshChaseList(shouldRefresh)
            binding.rvChaseList.smoothScrollToPosition(0)
        } else {
            clearChaseList()
        }

    }

    /**
     * Icons and labels call updateTypeSelection. The radio flags they set are read later by the
     * apply button.
     */
    private fun setupClickListeners() {
        binding.ivMinimumProfitability.setOnClickListener { updateTypeSelection(BetType.MINIMUM_PROFIT) }
        binding.tvMinimumProfitTitle.setOnClickListener { updateTypeSelection(BetType.MINIMUM_PROFIT) }
        binding.ivMinimumProfitAmount.setOnClickListener { updateTypeSelection(BetType.MINIMUM_PROFIT_AMOUNT) }
        binding.ivAmountNotExceedLabel.setOnClickListener { updateTypeSelection(BetType.MINIMUM_PROFIT_AMOUNT) }
        binding.ivAmountNotExceed.setOnClickListener { updateTypeSelection(BetType.NOT_EXCEED_AMOUNT) }
        binding.ivNotExceedAmount.setOnClickListener { updateTypeSelection(BetType.NOT_EXCEED_AMOUNT) }
        // On a focused field, clearFocus fires its focus-lost listener, so blank, "0" and over-cap
        // values are normalized before anything is read. Then the chase count and the type chosen
        // from the radio flags are stored, and the list is rebuilt with dialogs allowed.
        binding.btnApply.setOnClickListener {
            binding.pageAmount.resetValues()
            binding.etMultiple.clearFocus()
            binding.etProfit.clearFocus()
            binding.etAmount.clearFocus()
            with(GameSolmeViaChaseNumberActivity) {
                setChaseTimes(binding.pageAmount.getEditTextValue())
                // Flags are checked in this order, so if none is set the type falls back to
                // NOT_EXCEED_AMOUNT.
                setBetType(
                    if (binding.ivMinimumProfitability.isSelected) {
                        BetType.MINIMUM_PROFIT
                    } else if (binding.ivMinimumProfitAmount.isSelected) {
                        BetType.MINIMUM_PROFIT_AMOUNT
                    } else {
                        BetType.NOT_EXCEED_AMOUNT
                    }
                )
            }
            if (applyInputValues()) {
                refreshChaseList(true)
                binding.rvChaseList.smoothScrollToPosition(0)
            } else {
                clearChaseList()
            }
        }
        // preciseSubtract compares the balance with totalChaseAmount. A balance of 40 and a total
        // of 50 give −10, so a toast shows and nothing is sent; equal values go on to placeBets.
        binding.btnBet.setOnClickListener {
            if (preciseSubtract(UserDataManager.getMoney(), totalChaseAmount.toDouble()) < 0.0) {
                ToastHelper.show(
                    context,
                    activity?.resources?.getString(R.string.balance_insufficient),
                    0, Gravity.BOTTOM
                )
            } else {
                // 開始下注
                placeBets()
            }
        }
        // Toggles the check. placeBets sends the stored stop type, which is 1 when checked and 0
        // otherwise.
        binding.llCheck.root.setOnClickListener {
            binding.llCheck.ivCheck.isSelected = !binding.llCheck.ivCheck.isSelected
            GameSolmeViaChaseNumberActivity.setStopType(if (binding.llCheck.ivCheck.isSelected) 1 else 0)
        }
    }

    /**
     * Collects chaseBetResult for this fragment. A success clears loading, shows the success toast
     * and finishes the host activity. An error, or any exception in that block such as a failed
     * cast of the host activity, goes to onBetFailed, and other result kinds are ignored.
     */
    fun submitChaseBet() {
        betViewModel.chaseBetResult.launchAndCollect(this) { result ->
            if (result is RepoApiResult.Success) {
                try {
                    mainViewModel.setLoading(false)
                    Log.e("CNTAdvancedFragment","下注 成功!!!")
                    ToastHelper.showSuccess(context, getString(R.string.bet_success), null)
                    (activity as GameSolmeViaChaseNumberActivity).finish()
                } catch (e: Exception) {
                    e.printStackTrace()
                    onBetFailed(ErrorOutput(e.message))
                }
            } else if (result is RepoApiResult.Error) {
                onBetFailed(result.error)
            }
        }
    }

    /**
     * Clears the loading flag that placeBets set and passes the error to showError.
     */
    private fun onBetFailed(error: ErrorOutput) {
        Log.e("CNTAdvancedFragment","下注 失敗!!!")
        mainViewModel.setLoading(false)
        showError(error)

    }

    /**
     * For the two profit types, a negative profitPercent empties the list. Otherwise the first
     * getChaseTimes periods are copied, given multiples and filtered, and the adapter receives the
     * filtered periods plus the selection entries for only those ids. The parameter hides the
     * field of the same name and only decides whether filterChases may show dialogs.
     */
    fun refreshChaseList(shouldRefresh: Boolean) {
        if (GameSolmeViaChaseNumberActivity.getBetType() == BetType.MINIMUM_PROFIT ||
            GameSolmeViaChaseNumberActivity.getBetType() == BetType.MINIMUM_PROFIT_AMOUNT) {
            if (profitPercent < 0) {
                chaseAdapter.clearData()
            } else {
                val copyData = copyChaseData(chaseList).toMutableList()
                val selectionMap = buildSelectionMap(copyData, GameSolmeViaChaseNumberActivity.getBetType())
                val ls = filterChases(selectionMap, copyData, GameSolmeViaChaseNumberActivity.getBetType(), shouldRefresh)
                chaseAdapter.setData(ls, buildSelectedData(selectionMap, ls))
            }
        } else {
            val copyData = copyChaseData(chaseList).toMutableList()
            val selectionMap = buildSelectionMap(copyData, GameSolmeViaChaseNumberActivity.getBetType())
            val ls = filterChases(selectionMap, copyData, GameSolmeViaChaseNumberActivity.getBetType(), shouldRefresh)
            chaseAdapter.setData(ls, buildSelectedData(selectionMap, ls))
        }
    }

    // 供主界面設置 chaseList
    fun withChaseData(chaseData: List<ChaseData>): ChaseNumberTypeAdvancedFragment {
        // Must run before the view is created so that loadInitialValues sees the period count. It
        // returns this so it can be chained after construction.
        chaseList = chaseData
        return this
    }

    /**
     * Replaces the periods, and rebuilds only when the stored settings pass isChaseValid. If
     * selections exist, the list is refiltered without dialogs and passed to updateData without
     * selection entries; otherwise a full refresh with dialogs runs. A null select map also takes
     * the first branch, since null is not equal to 0.
     */
    fun updateChaseData(gameChaseData: List<ChaseData>) {

            chaseList = gameChaseData
                if (isChaseValid()) {
                    if (chaseAdapter.getSelectMap()?.size != 0) {
                        val copyData = copyChaseData(chaseList).toMutableList()
                        val ls = buildSelectionMap(copyData, GameSolmeViaChaseNumberActivity.getBetType()).run {
                            filterChases(this, copyData, GameSolmeViaChaseNumberActivity.getBetType(), false)
                        }
                        chaseAdapter.updateData(ls)

                    } else {
                        refreshChaseList(true)
                    }
                }
    }

    /**
     * Shown only for the ADVANCED chase type. The shared dialog is closed if open and then reset
     * with the max chase amount in its message. It cannot be cancelled, so from the user's side
     * only its positive button, which also clears limitReached, closes it.
     */
    fun showLimitDialog() {
        if (GameSolmeViaChaseNumberActivity.getChaseType() == GameSolmeViaChaseNumberActivity.ChaseType.ADVANCED) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog?.setTitle(null)
            dialog?.setMessage(context?.getString(R.string.chase_limit_tips)?.let { String.format(it,
                NumberFormatUtil.formatFloorValue(GameSolmeViaChaseNumberActivity.getMaxChaseAmount()).reformatMoney()) })
            dialog?.negativeListener = null
            dialog?.setPositiveListener {
                limitReached = false
                dialog?.dismiss()}
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }

    /**
     * Same dialog setup as showLimitDialog, with the given page number after the skip text. Its
     * positive button sets shouldRefresh to false, so a later setupRecyclerView refresh shows no
     * dialogs.
     */
    fun showSkipDialog(page: Int) {
        if (GameSolmeViaChaseNumberActivity.getChaseType() == GameSolmeViaChaseNumberActivity.ChaseType.ADVANCED) {
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog?.setTitle(null)
            dialog?.setMessage("${AppGlobals.getContext().resources.getString(R.string.chase_skip_tips)} ${NumberFormatUtil.formatFloorValue(page.toLong())}")

            dialog?.negativeListener = null
            dialog?.setPositiveListener {
                shouldRefresh = false
                dialog?.dismiss()}
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.setCancelable(false)
            dialog?.show()
        }
    }

    /**
     * The number shown after the max-profit text is the cap applied to the rate field. It appears
     * only for the ADVANCED chase type.
     */
    fun showToast(page: Int) {
        if (GameSolmeViaChaseNumberActivity.getChaseType() == GameSolmeViaChaseNumberActivity.ChaseType.ADVANCED) {
            showToast( "${AppGlobals.getContext().resources.getString(R.string.chase_max_profit_tips)} ${NumberFormatUtil.formatFloorValue(page.toLong())}")

        }
    }

    /**
     * 根據追號類型過濾追號列表。
     *
     * MINIMUM_PROFIT / MINIMUM_PROFIT_AMOUNT：每期倍數需在 1 到每期最高倍數之間，且累計倍數不超過上限。
     * NOT_EXCEED_AMOUNT：有選擇資料且累計倍數不超過上限的期數保留。
     *
     * 最後再按累計倍數截斷列表，需要時顯示限額或跳過提示。
     */
    fun filterChases(
        selectionMap: Map<Int, ChaseSelectData>,
        chaseList: List<ChaseData>,
        type: BetType,
        shouldRefresh: Boolean
    ): List<ChaseData> {
        // selectedChases holds the first-pass result and selectedChase the result after the second
        // running-total check; only selectedChase is returned.
        val selectedChases = mutableListOf<ChaseData>()
        val selectedChase = mutableListOf<ChaseData>()
        // Set only by the profit branch, when a period's multiple is missing, out of range, or
        // pushes the total over the limit. It selects the skip notice.
        var skipFlag = false
        // Cleared here so the flag reflects only this call. It lives in the companion, so every
        // instance shares it.
        limitReached = false
        // 每期最高倍數，最多 10000
        val maxMultipleEveryTime = if (GameSolmeViaChaseNumberActivity.getMaxMultiple() <= 10000) GameSolmeViaChaseNumberActivity.getMaxMultiple() else 10000

        when (type) {
            BetType.DEFAULT -> {}
            BetType.MINIMUM_PROFIT, BetType.MINIMUM_PROFIT_AMOUNT -> {
                var betAmounts = 0
                // The running total adds each period's multiple even when that period is dropped.
                // With limit 10 and multiples 3, 4, 5, the totals 3 and 7 keep the first two
                // periods, and total 12 drops the third and sets limitReached. A multiple of 0, a
                // missing one, or one above the per-period cap drops the period and sets skipFlag.
                chaseList.forEach { chase ->
                    betAmounts+=selectionMap[chase.id]?.multiple?.toInt() ?: 0
                    if ((selectionMap[chase.id]?.multiple?.toInt() ?: 0) in 1..maxMultipleEveryTime && (betAmounts <= GameSolmeViaChaseNumberActivity.getMultipleLimit())) {
                        selectedChases.add(
                            ChaseData().apply {
                                this.id = chase.id
                                this.gameId = chase.gameId
                                this.turnNum = chase.turnNum
                                this.betStartTime = chase.betStartTime
                                this.betEndTime = chase.betEndTime
                                this.openTime = chase.openTime
                                this.turnDate = chase.turnDate
                                this.remark = chase.remark
                                this.serverTime = chase.serverTime
                            }
                        )
                    } else {
                        // Only dropped periods reach here; a running total at or above the limit
                        // marks the limit as reached.
                        if (betAmounts >= GameSolmeViaChaseNumberActivity.getMultipleLimit()) {
                            limitReached = true
                        }
                        skipFlag = true
                    }
                }
            }
            BetType.NOT_EXCEED_AMOUNT -> {

                var betAmounts = 0
                chaseList.forEach { chase ->
                    betAmounts+=selectionMap[chase.id]?.multiple?.toInt() ?: 0

                    // Keeps any period that has a selection entry while the running total stays
                    // within the limit. There is no per-period cap, and skipFlag is not set.
                    if (selectionMap.containsKey(chase.id) && (betAmounts <= GameSolmeViaChaseNumberActivity.getMultipleLimit())) {
                        selectedChases.add(
                            ChaseData().apply {
                                this.id = chase.id
                                this.gameId = chase.gameId
                                this.turnNum = chase.turnNum
                                this.betStartTime = chase.betStartTime
                                this.betEndTime = chase.betEndTime
                                this.openTime = chase.openTime
                                this.turnDate = chase.turnDate
                                this.remark = chase.remark
                                this.serverTime = chase.serverTime
                            }
                        )
                    } else {
                        if (betAmounts >= GameSolmeViaChaseNumberActivity.getMultipleLimit()) {
                            limitReached = true
                        }
                    }
                }
            }
        }

        // Second pass over the kept periods only, using a Long total; the list is cut at the first
        // period whose total exceeds the limit. An empty first pass clears limitReached, so no
        // limit notice follows.
        if (selectedChases.size > 0) {
            var betAmounts = 0L
            for (chase in selectedChases) {
                betAmounts+=selectionMap[chase.id]?.multiple ?: 0L
                if (betAmounts > GameSolmeViaChaseNumberActivity.getMultipleLimit()) {
                    limitReached = true
                    break
                } else {
                    selectedChase.add(chase)
                }
            }
        } else {
            limitReached = false
        }
        // Notices appear only when shouldRefresh is true, and the limit notice takes precedence
        // over the skip notice. The skip notice shows the per-period cap.
        if (shouldRefresh && limitReached) {
            showLimitDialog() // 即將超過最高限额提示
        } else if (shouldRefresh && skipFlag) {
            showSkipDialog(maxMultipleEveryTime) // 每期最高倍數提示
        }


        return selectedChase
    }

    /**
     * Shared by every instance of the fragment. filterChases resets and sets it, and the limit
     * dialog's button clears it.
     */
    companion object {
        // 标志符，在每次过滤结果中跟踪选择数量是否超出限制。
        private var limitReached = false

        /**
         * Lets code outside the fragment set the shared flag.
         */
        fun setLimitReached(reached: Boolean) {
            limitReached = reached
        }
    }

    /**
     * 以選中的追號組成下注項目並提交追號下注。
     */
    fun placeBets() {
        // The pair's first value goes into the request as is, and its second supplies
        // subPlayNameCode.
        val pair = GameConfigManager.getNowGameData()
        // When no period is selected with a positive multiple, only a toast is shown.
        val list = collectSelectedBets()
        if (list.size > 0) {
            // The game id is looked up by the last game code and is sent as null when no data
            // exists for that code.
            val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.getLastGameCode())
            val playInfo = pair.second
            // The single amount is the bet amount divided by the bet-amount count, so 200 and 4
            // give 50. The request id is a new random UUID for each submission, and the turn
            // number is taken from the first collected bet.
            val chaseBetAddInput = ChaseBetAddInput(
                gameData?.gameId,
                pair.first,
                playInfo?.subPlayNameCode,
                UUID.randomUUID().toString(),
                GameSolmeViaChaseNumberActivity.getBetAmount() / GardeLixManager.getBetAmountNum().toInt(),// 單倍金額
                GardeLixManager.getBetAmountNum().toInt(),// 倍數
                GameSolmeViaChaseNumberActivity.getStopType(),
                list,// 注單詳情列表
                2,
                list[0].turnNum,
            )
            // Loading is cleared later by the submitChaseBet collector or by onBetFailed.
            mainViewModel.setLoading(true)
            betViewModel.addChaseBet(chaseBetAddInput)
        } else {
            ToastHelper.show(AppGlobals.getContext(), getString(R.string.chase_no_selection), 0, Gravity.BOTTOM)
        }
    }

    /**
     * If the dialog is showing, it is dismissed and shown again with its current content;
     * otherwise nothing happens.
     */
    fun reshowDialog() {
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog?.show()
        }
    }

    /**
     * Checks the stored settings, not the fields. A rate of 50 with profitPercent 95 passes, and
     * the profit amount must not exceed getMaxProfitAmount. Not-exceed always passes, and DEFAULT
     * never does.
     */
    fun isChaseValid(): Boolean {
        return when (GameSolmeViaChaseNumberActivity.getBetType()) {
            BetType.MINIMUM_PROFIT -> {
                GameSolmeViaChaseNumberActivity.getMinProfitRate() <= profitPercent
            }
            BetType.MINIMUM_PROFIT_AMOUNT -> {
                GameSolmeViaChaseNumberActivity.getMinProfitAmount() <= GameSolmeViaChaseNumberActivity.getMaxProfitAmount()
            }
            BetType.NOT_EXCEED_AMOUNT -> {
                true
            }
            else -> false
        }
    }

    // 针对排除了isSelect条件过滤的数据，通过Id来筛选需要选中的选项
    fun buildSelectedData(selectionMap: Map<Int, ChaseSelectData>, chases: List<ChaseData>): Map<Int, ChaseSelectData> {
        // Ids of the filtered periods, with a null id counted as 0 to match the key
        // buildSelectionMap uses for it.
        val selectedChases = mutableListOf<Int>()
        val selectedChase = mutableMapOf<Int, ChaseSelectData>()
        chases.forEach { chase ->
            selectedChases.add(chase.id ?: 0)
        }
        // Each kept entry is copied into a new ChaseSelectData, so changes made by the adapter do
        // not reach selectionMap. Entries for periods that were filtered out are dropped.
        selectionMap.forEach { (id, choice) ->
            if (selectedChases.contains(id)) {
                selectedChase[id] = ChaseSelectData().apply {
                    this.isSelect = choice.isSelect
                    this.multiple = choice.multiple
                    this.turnNum = choice.turnNum
                    this.remark = choice.remark
                    this.betAmount = choice.betAmount
                    this.moreInfoOpen = choice.moreInfoOpen
                    this.profit = choice.profit
                    this.profit_range = choice.profit_range
                }
            }
        }
        return selectedChase
    }

    /**
     * Writes the field for the current type into the stored settings and returns whether a list
     * should be built. The two amount fields have their commas removed and must then parse as
     * Long.
     */
    fun applyInputValues(): Boolean {
        return when (GameSolmeViaChaseNumberActivity.getBetType()) {
            // An edited rate above profitPercent is replaced by profitPercent and still returns
            // true. An unedited rate is stored as typed and returns true only when it is at or
            // below profitPercent, so an unedited 120 against 95 leads to an empty list. toInt and
            // toLong require integer text here.
            BetType.MINIMUM_PROFIT -> {
                // 当输入值超出最大比例时，将其修正为最大比例
                if (inputChanged) {
                    val inputValue = binding.etMultiple.text.toString().toInt()
                    if (inputValue > profitPercent) {
                        showToast(profitPercent)
                        binding.etMultiple.setText(profitPercent.toString())
                        GameSolmeViaChaseNumberActivity.setMinProfitRate(profitPercent.toLong())
                        true
                    } else {
                        GameSolmeViaChaseNumberActivity.setMinProfitRate(binding.etMultiple.text.toString().toLong())
                        true
                    }
                } else {
                    GameSolmeViaChaseNumberActivity.setMinProfitRate(binding.etMultiple.text.toString().toLong())
                    binding.etMultiple.text.toString().toInt() <= profitPercent
                }
            }
            BetType.MINIMUM_PROFIT_AMOUNT -> {
                GameSolmeViaChaseNumberActivity.setMinProfitAmount(NumberFormatUtil.removeCommas(binding.etProfit.text.toString()).toLong())
                true
            }
            BetType.NOT_EXCEED_AMOUNT -> {
                GameSolmeViaChaseNumberActivity.setNotExceedAmount(NumberFormatUtil.removeCommas(binding.etAmount.text.toString()).toLong())
                true
            }
            else -> false
        }
    }

    /**
     * Exactly one radio icon ends up selected. DEFAULT falls to the last branch and selects the
     * not-exceed icon.
     */
    fun updateTypeSelection(type: BetType) {

        when (type) {
            BetType.MINIMUM_PROFIT -> {
                binding.ivMinimumProfitability.isSelected = true
                binding.ivMinimumProfitAmount.isSelected = false
                binding.ivAmountNotExceed.isSelected = false
            }
            BetType.MINIMUM_PROFIT_AMOUNT -> {
                binding.ivMinimumProfitability.isSelected = false
                binding.ivMinimumProfitAmount.isSelected = true
                binding.ivAmountNotExceed.isSelected = false
            }
            else -> {
                binding.ivMinimumProfitability.isSelected = false
                binding.ivMinimumProfitAmount.isSelected = false
                binding.ivAmountNotExceed.isSelected = true
            }
        }
    }

    // 初始化 dialog
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The dialog is built before initView because the first refresh may already show a notice.
        // inputChanged is reset so the new view starts unedited.
        super.onViewCreated(view, savedInstanceState)
        dialog = ConfirmDialog(activity as GameSolmeViaChaseNumberActivity)
        inputChanged = false

        initView()
    }

    /**
     * Empties the adapter; the stored settings and chaseList are not touched.
     */
    fun clearChaseList() {
        chaseAdapter.clearData()
    }

    // 根據選擇的類型構建選擇映射
    fun buildSelectionMap(chases: List<ChaseData>, type: BetType): Map<Int, ChaseSelectData> {
        // DEFAULT selects every period with multiple 1, keyed by id with null mapped to 0, so
        // periods sharing an id keep only the last entry. The other types pass the win and bet
        // amounts plus their own stored threshold to BetMapBuilder, which builds the map.
        return when (type) {
            BetType.DEFAULT -> {
                // 每期默認選中，倍數為 1
                mutableMapOf<Int, ChaseSelectData>().apply {
                    chases.forEachIndexed { _, s ->
                        this.put(s.id ?: 0, ChaseSelectData().apply {
                            this.isSelect = true
                            this.multiple = 1L
                            this.turnNum = s.turnNum
                            this.remark = s.remark
                        })


                    }
                }
            }
            BetType.MINIMUM_PROFIT -> {
                BetMapBuilder().build(
                    chases,
                    GameSolmeViaChaseNumberActivity.getWinAmount(),
                    GameSolmeViaChaseNumberActivity.getBetAmount(),
                    GameSolmeViaChaseNumberActivity.getMinProfitRate(),
                    type
                )
            }
            BetType.MINIMUM_PROFIT_AMOUNT -> {
                BetMapBuilder().build(
                    chases,
                    GameSolmeViaChaseNumberActivity.getWinAmount(),
                    GameSolmeViaChaseNumberActivity.getBetAmount(),
                    GameSolmeViaChaseNumberActivity.getMinProfitAmount(),
                    type
                )
            }
            BetType.NOT_EXCEED_AMOUNT -> {
                BetMapBuilder().build(
                    chases,
                    GameSolmeViaChaseNumberActivity.getWinAmount(),
                    GameSolmeViaChaseNumberActivity.getBetAmount(),
                    GameSolmeViaChaseNumberActivity.getNotExceedAmount(),
                    type
                )
            }
        }

    }

    /**
     * 收集已選中且倍數大於 0 的追號，轉為下注項目 ChaseBets 列表。
     */
    fun collectSelectedBets(): List<ChaseBets> {
        // A null select map gives an empty list. Entries that are not selected, or whose multiple
        // is null or zero, are left out, and each multiple is sent as an Int.
        val selectedBets = mutableListOf<ChaseBets>()
        chaseAdapter.getSelectMap()?.forEach { (_, choice) ->
            if (choice.isSelect == true && (choice.multiple ?: 0L) > 0L) {
                val bets = ChaseBets(
                    choice.turnNum,
                    choice.multiple?.toInt()
                )
                selectedBets.add(bets)
            }
        }
        return selectedBets
    }

    // 建立一個新的陣列，儲存 原始資料，並在需要修改的時候不影響到 原始資料，
    fun copyChaseData(originalList: List<ChaseData>): List<ChaseData> {
        // The first getChaseTimes() entries are copied, but never more than originalList.size.
        // A count of 0 returns an empty list.
        val selectedBets = mutableListOf<ChaseData>()
        (0 until minOf(GameSolmeViaChaseNumberActivity.getChaseTimes(), originalList.size)).forEach {
            // Only the listed fields are carried over; every other ChaseData field keeps the
            // default from ChaseData(). The same holds for the copies made in filterChases.
            selectedBets.add(ChaseData().apply {
                this.id = originalList[it].id
                this.gameId = originalList[it].gameId
                this.turnNum = originalList[it].turnNum
                this.betStartTime = originalList[it].betStartTime
                this.betEndTime = originalList[it].betEndTime
                this.openTime = originalList[it].openTime
                this.turnDate = originalList[it].turnDate
                this.remark = originalList[it].remark
                this.serverTime = originalList[it].serverTime
            })
        }
        return selectedBets
    }
}
