/*
 * Shows the pending bets in a list, checks each bet's amount against its play limits, and submits
 * them when the user confirms. The dialog uses one of two paths. If any bet is a LotteryBets, it
 * validates those bets with validateLotteryBets and posts them through postBetBatch. Otherwise it
 * validates the whole list with validateSingleBets and posts it through postBet. The total shown,
 * and the total sent, both come from getTotalMoneyText, which reads the bet-count text from the
 * view, so the binding must be inflated before any of them run. Two observers, registered in
 * onViewCreated, drive the shared loading flag, refresh the balance and show toasts.
 */
package app.chat.redpacket

import adapter.BetAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DialogBetListBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.observePayload
import app.util.ClickTracker
import app.util.NumberFormatUtil
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import dialog.EventBusDialogFragment
import eventbus.EventSubscribe
import kotlinx.coroutines.flow.launchIn
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PlayDataOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.BetDeleteEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.BetMoneyChangeEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.BetViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import property.ViewBindingProperty
import recycler.RecyclerViewUtil

open class BetListDialog : EventBusDialogFragment() {

    /**
     * Scoped to the activity, so the loading flag set here is shared with the host screen and
     * other fragments.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    // The factory is resolved once, when the dialog is constructed
    private val betViewModel: BetViewModel by AppViewModelFactory.get().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this, factory).get(BetViewModel::class.java)
        }
    }
    /**
     * Assigned in onCreateView; the event handlers touch it inside try blocks, so an event that
     * arrives before inflation is only logged.
     */
    lateinit var binding: DialogBetListBinding

    /**
     * Defaults to -1 until the caller sets it; it is copied into BetInput.gameId by buildBetInput.
     */
    @JvmField var turnGameId: Int = -1
    @JvmField var turnNum: String = ""
    @JvmField var extraText: String = ""

    /**
     * Handed to validateSingleBets only; the lottery path does not read it.
     */
    var playData: PlayDataOutput? = null

    /**
     * Attached to rvBets in initRecycler.
     */
    val betAdapter = BetAdapter()
    /**
     * Read by validation, by the total and by both builders. The single-bet request receives this
     * same list object.
     */
    var betBeanList: MutableList<BetInput.BetBean> = ArrayList()

    /**
     * Recomputes the total text whenever an amount changes; any failure is only printed.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BetMoneyChangeEvent) {
        try {
            binding.tvTotalMoney.text = getTotalMoneyText()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * After a deletion, an empty list closes the dialog, but the count and total are still
     * rewritten in the same call. The total is refreshed by calling the money-change handler
     * directly rather than posting a new event.
     */
    @EventSubscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BetDeleteEvent) {
        try {
            if (betBeanList.size == 0) {
                dismiss()
            }
            binding.tvBetCount.text = betBeanList.size.toString()
            onEvent(BetMoneyChangeEvent())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The 0 passed to RecyclerViewUtil.configure is kept as given.
     */
    open fun initRecycler() {
        binding.rvBets.layoutManager = LinearLayoutManager(getActivity())
        binding.rvBets.adapter = betAdapter
        RecyclerViewUtil.configure(binding.rvBets, 0)
    }

    /**
     * The showToast flag is unused here and the method returns false. A subclass may override it;
     * otherwise getTotalMoneyText reports an invalid total and confirm sends nothing on the
     * single-bet path.
     */
    open fun validateSingleBets(
        playData: PlayDataOutput?,
        betBeanList: List<BetInput.BetBean>,
        showToast: Boolean
    ): Boolean {
        return false
    }

    /**
     * Casts every element to LotteryBets, so a list holding any other bean type throws. The catch
     * then returns false and, when showToast is true, shows a generic failure message.
     */
    open fun validateLotteryBets(
        betBeanList: List<BetInput.BetBean>,
        showToast: Boolean
    ): Boolean {
        try {
            var errorMessage = ""
            var hasError = false

            // return@forEach only skips to the next bet, so every bet is checked. errorMessage
            // keeps the text for the last bet that is out of range.
            betBeanList.forEach { betBean ->
                val bet = betBean as BetBatchInput.LotteryBets

                // The label is the part of the title after the first 【 in square brackets. If the
                // title is null, the label reads [null].
                val replaceName = "[${bet.title?.substringAfter("【")}]"
                // A missing play falls back to limits of 0 and 5000.
                val minMoney = bet.play?.minMoney ?: 0.0
                val maxMoney = bet.play?.maxMoney ?: 5000.0

                val bookMoneyValue = bet.money?.toDouble() ?: 0.0
                // The bounds are inclusive: with limits 10 to 5000, amounts of 10 and 5000 both
                // pass.
                if (bookMoneyValue < minMoney || bookMoneyValue > maxMoney) {

                    var context = getContext()
                    if (context == null) {
                        context = AppGlobals.instance.getContext()
                    }
                    val s0 = context.getString(StringRes.bet_limit_prefix) + " " + replaceName
                    var context2 = getContext()
                    if (context2 == null) {
                        context2 = AppGlobals.instance.getContext()
                    }
                    val s1 = context2.getString(StringRes.bet_limit_amount).replace("1", "")
                    // Shows the limit that was broken. For example, with limits 10 to 5000, an
                    // amount of 6000 shows 5000 and an amount of 5 shows 10.
                    val showMinMoney = NumberFormatUtil.formatWhole(
                        if (bookMoneyValue > maxMoney) maxMoney else minMoney
                    ) + AppConfigManager.getCurrency()
                    var context1 = getContext()
                    if (context1 == null) {
                        context1 = AppGlobals.instance.getContext()
                    }
                    errorMessage = "$s0 $s1 $showMinMoney,${context1.getString(StringRes.bet_limit_suffix)}"

                    hasError = true
                    return@forEach
                }
            }

            // 顯示錯誤訊息
            if (errorMessage.isNotEmpty() && showToast) {
                val limitText = errorMessage.substring(0, errorMessage.length - 1)
                var context = getContext()
                if (context == null) {
                    context = AppGlobals.instance.getContext()
                }
                showMessageWithTitle(context.getString(StringRes.bet_limit_title), errorMessage)
            }

            // The result is true only when no bet was out of range, whether or not a message was
            // shown.
            return !hasError
        } catch (e: Exception) {
            e.printStackTrace()
            if (showToast) {
                var context = getContext()
                if (context == null) {
                    context = AppGlobals.instance.getContext()
                }
                showMessage(context.getString(StringRes.bet_validation_failed))
            }
            return false
        }
    }

    /**
     * Validates silently first and returns the invalid-total text on failure. It then sums the
     * amounts as doubles, skipping any that fail to parse, and truncates the sum to an Int. A
     * count text that does not parse as an Int drops into the outer catch and returns the fixed
     * error text.
     */
    open fun getTotalMoneyText(): String {
        try {
            val lotteryBetList = betBeanList.filterIsInstance<BetBatchInput.LotteryBets>()
            if (lotteryBetList.isNotEmpty()) {
                // Only the LotteryBets subset is checked here, even when the list also holds other
                // types.
                if (!validateLotteryBets(lotteryBetList, false)) {
                    var context = getContext()
                    if (context == null) {
                        context = AppGlobals.instance.getContext()
                    }
                    return context.getString(StringRes.bet_total_invalid)
                }
            } else {
                if (!validateSingleBets(playData, betBeanList, false)) {
                    var context = getContext()
                    if (context == null) {
                        context = AppGlobals.instance.getContext()
                    }
                    return context.getString(StringRes.bet_total_invalid)
                }
            }

            var value = 0.0

            betBeanList.forEach { betBean ->
                try {
                    val money: Double = betBean.money?.toDouble() ?: 0.0
                    value += money

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Taken from the count label, not from the list, so the label must already be set
            // before this runs.
            val factor =
                binding.tvBetCount.text.toString()
                    .toInt()

            // The sum is multiplied when the shown count differs from the list size
            return if (factor != betBeanList.size) {
                (value.toInt() * factor).toString()
            } else {
                value.toInt().toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return "下注金额有误"
        }
    }

    /**
     * Sets totalMoney from the same text shown to the user. It also writes each lottery bet's own
     * amount into its totalMoney, so the beans in betBeanList are changed in place. Other bean
     * types are left out of the request.
     */
    fun buildBatchInput(): BetBatchInput {
        val input = BetBatchInput()
        input.token = UserDataManager.getUserDataOutput().token
        input.totalMoney =
            getTotalMoneyText()

        val lotteryBetList = ArrayList<BetBatchInput.LotteryBets>()
        betBeanList.forEach { betBean ->
            if (betBean is BetBatchInput.LotteryBets) {
                betBean.totalMoney = betBean.money.toString()
                lotteryBetList.add(betBean)
            }
        }

        input.lotteryBetsList = lotteryBetList

        return input
    }

    /**
     * totalNums is the label text, the same value that getTotalMoneyText uses as the multiplier.
     * betSrc is fixed at 0.
     */
    fun buildBetInput(): BetInput {
        val input = BetInput()
        input.token = UserDataManager.getUserDataOutput().token
        input.gameId = turnGameId
        input.totalMoney =
            getTotalMoneyText()
        input.totalNums =
            binding.tvBetCount.text.toString()
        input.turnNum = turnNum
        input.betSrc = 0
        input.betBeanList = betBeanList
        return input
    }

    /**
     * Validation runs with toasts on, and nothing is posted if it fails. The request is built only
     * after validation, so its total is the computed sum rather than the invalid text.
     */
    private fun onConfirmClick(view: View) {
        ClickTracker.track(binding.btnConfirm)
        val lotteryBetList = betBeanList.filterIsInstance<BetBatchInput.LotteryBets>()

        if (lotteryBetList.isNotEmpty()) {
            if (validateLotteryBets(lotteryBetList, true)) {
                betViewModel.postBetBatch(buildBatchInput())
            }
        } else {
            if (validateSingleBets(playData, betBeanList, true)) {
                betViewModel.postBet(buildBetInput())
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * Observes the bet result. Loading raises the shared spinner, and both success and error clear
     * it. On success it also starts a balance refresh in this fragment's lifecycleScope and shows
     * a toast. The dialog stays open in every case.
     */
    fun observeBatchBet() {
        // The try guards against the fragment being detached while the message is shown.
        fun showError(error: ErrorOutput) {
            try {
                Log.e("BetListDialog", "下注 失敗!!!")
                showMessage(error.msg)
                mainViewModel.setLoading(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        betViewModel.bet.observePayload(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    Log.i("BetListDialog", "下注 成功!!!")
                    try {
                        // Launched in this fragment's scope, so the refresh is cancelled if the
                        // dialog is destroyed first.
                        UserDataManager.getUserMoney().launchIn(lifecycleScope)

                        ToastUtil.showIconToastDefault(
                            context,
                            getContext()?.getString(StringRes.bet_success),
                            null
                        )
                        mainViewModel.setLoading(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(
                            ErrorOutput().apply {
                                msg = e.message
                            }
                        )
                    }
                }

                is RepoApiResult.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    /**
     * Same flow as observeBatchBet, but for the betBatch result. Its showError has no try, so an
     * exception there is not caught.
     */
    fun observeLongBet() {
        fun showError(error: ErrorOutput) {
            Log.e("BetListDialog", "長龍/遺漏 下注 失敗!!!")
            showMessage(error.msg)
            mainViewModel.setLoading(false)
        }

        betViewModel.betBatch.observePayload(this) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    Log.i("BetListDialog", "長龍/遺漏 下注 成功!!!")
                    try {
                        UserDataManager.getUserMoney().launchIn(lifecycleScope)
                        ToastUtil.showIconToastDefault(
                            context,
                            getContext()?.getString(StringRes.bet_success),
                            null
                        )
                        mainViewModel.setLoading(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(
                            ErrorOutput().apply {
                                msg = e.message
                            }
                        )
                    }
                }

                is RepoApiResult.Error -> {
                    showError(result.error)
                }
            }
        }
    }

    /**
     * Inflates the binding here, before onViewCreated, where initRecycler and the click listeners
     * need it. Taps outside the dialog do not close it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        applyDialogWindowStyle()
        dialog?.setCanceledOnTouchOutside(false)
        binding = DialogBetListBinding.inflate(inflater)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // Full width, height wraps the content
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * The recycler and listeners need the binding. The observers are registered against this
     * fragment so that results stop arriving once it is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
        bindClickListeners()
        observeBatchBet()
        observeLongBet()
    }

    private fun bindClickListeners() {
        binding.btnConfirm.setOnClickListener { view -> onConfirmClick(view) }
        binding.btnClose.setOnClickListener { view -> onCloseClick(view) }
    }

    companion object
}
