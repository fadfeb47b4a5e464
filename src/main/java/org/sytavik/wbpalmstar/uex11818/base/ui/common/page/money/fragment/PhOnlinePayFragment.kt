/*
 * Drives the online-payment deposit page: channel pages, an optional bank picker, quick-amount
 * chips and an amount field, then builds a payment URL and opens it. When onPayConfigLoaded
 * receives a config for the selected pay type, it rebuilds rechConfigs, groups them into pages
 * through updateChannelList, and, when there is a channel, selects the first one and refreshes
 * channel info, banks and the amount input. Picking an entry on a page maps it back to a channel.
 * Picking a bank or typing an amount updates rechBank, the fee or actual-amount text and the
 * discount component. onPageChange runs validateAmount and the discount check before
 * submitOnlinePay. onViewCreated calls applyLayoutStyle before setupListeners, because the
 * listeners use adapters and lists set up by the first call.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import entity.BankEntity
import entity.BankGroupEntity
import app.entity.QuickRechargeEntity as QuickRechargeItem
import app.binding.FragmentPhOnlinePayBinding
import app.chat.DensityUtils
import comparison.ComparisonUtils
import app.constants.StringRes
import recycler.SnapHelperController
import app.coroutine.setBackgroundColorRes
import app.coroutine.setHeight
import app.coroutine.setMargins
import app.coroutine.setTextColorRes
import app.core.AppGlobals
import app.listener.ChipClickListener
import delegate.ViewBindingProperty
import app.recharge2.DepositBankPageAdapter
import app.recharge2.IndicatorAdapter
import app.recharge2.QuickRechargeAdapter
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import util.InputLengthLimiter as AmountInputWatcher
import app.util.CurrencyFormatter
import app.util.JumpUtil
import app.util.NumberFormatUtil
import app.util.ToastUtil
import app.util.trimZeros
import util.showToast
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener

class PhOnlinePayFragment : BaseMoneyFragment() {

    /**
     * Inflated through ViewBindingHelper in INFLATE mode with no parent; onCreateView returns its
     * root as the fragment's view.
     */
    private val binding: FragmentPhOnlinePayBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, FragmentPhOnlinePayBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The bank chosen in the bank spinner. onBankSelected sets it from rechConfig's banks, and
     * submitOnlinePay sends its value as the bank code, or null when no bank was picked.
     */
    private var rechBank: RechargeConfigOutput.RechBank? = null
    /**
     * Pages of channel entries from viewModel.getChannelList. onEntitySelected maps entry j of
     * page i to rechConfigs[i * 6 + j], so the pages must follow the order of rechConfigs in runs
     * of six; for example, the third entry on the second page maps to rechConfigs[8].
     */
    private var paymentGroups: MutableList<BankGroupEntity> = mutableListOf()

    /**
     * The adapters are created with the fragment and attached to views by the setup methods;
     * onResume and onSkinChanged ask them to redraw.
     */
    private val quickRechargeAdapter = QuickRechargeAdapter()
    private val indicatorAdapter = IndicatorAdapter()
    private val depositBankPageAdapter = DepositBankPageAdapter()
    /**
     * Attached as a grid to the quick-recharge list, and configured again for the payment-method
     * list each time the pages change.
     */
    private val snapHelperController = SnapHelperController()

    private fun setupQuickRecharge(binding: FragmentPhOnlinePayBinding) {
        val recyclerView = binding.rvQuickRecharge
        recyclerView.adapter = quickRechargeAdapter
        snapHelperController.attachGrid(recyclerView)
    }

    private fun setupIndicator(binding: FragmentPhOnlinePayBinding) {
        binding.rvPaymentIndicator.apply {
            layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = indicatorAdapter
        }
    }

    private fun setupPaymentMethods(binding: FragmentPhOnlinePayBinding) {
        binding.rvPaymentMethods.apply {
            layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = depositBankPageAdapter
        }
    }

    /**
     * Created on first use, which happens in setupListeners after the view exists. It attaches to
     * rvPaymentMethods and is passed to the scroll listener that reports the centred page.
     */
    private val snapHelper: OffsetSnapHelper by lazy {
        OffsetSnapHelper().apply {
            attachToRecyclerView(binding.rvPaymentMethods)
        }
    }

    /**
     * Scales dp by the screen density and rounds to the nearest pixel; at density 2.75, 12 dp
     * gives 33 px and 4 dp gives 11 px.
     */
    private fun dpToPx(dp: Int): Int {
        val px = DensityUtils.getDensity() * dp
        // A positive size below one pixel still takes one pixel
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    private fun applyLayoutStyle(binding: FragmentPhOnlinePayBinding) {
        // The "ph" theme colours are applied only when that country theme is active; the margins,
        // titles and list setup below run for every theme.
        if (AppGlobals.instance.countryTheme == "ph") {
            binding.root.setBackgroundColorRes(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
            binding.tvChannelTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.tvAmountTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))

            binding.spRlPaymentIndicatorTemp.setBackgroundColorRes(addAppearanceSuffix("ph_all_area_divider"))
            binding.vPaymentHintDivider.setBackgroundColorRes(addAppearanceSuffix("ph_all_area_divider"))
        }

        // Starts the info view with the handling-fee message for a zero fee, until an amount or a
        // config replaces it.
        binding.amountInfoView.setMessage(requireContext().getString(StringRes.handlingFeeInfo, CurrencyFormatter.formatNumericString("0"), AppConfigManager.getCurrencySign()))
        binding.amountErrorInfoView.setMargins(top = dpToPx(12))
        binding.amountInfoView.setMargins(top = dpToPx(12))
        binding.vPaymentHintDivider.setMargins(0, dpToPx(12), 0, 0)
        binding.vPaymentHintDivider.setHeight(dpToPx(4))

        binding.tvAmountTitle.setMargins(dpToPx(16), dpToPx(16), 0, dpToPx(8))
        binding.amountInfoView.setMargins(0, dpToPx(12), 0, dpToPx(12))
        binding.paymentInput.setTitle(AppConfigManager.getCurrencySign())

        binding.bankSpinner.setTitle(binding.root.context.getString(StringRes.bankSelectTitle))

        // Lists get their layout managers and adapters here, before setupListeners adds the scroll
        // and selection listeners.
        setupPaymentMethods(binding)
        setupIndicator(binding)
        setupQuickRecharge(binding)
        initDepositDiscountView(binding.depositDiscountComponent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyLayoutStyle(binding)
        setupListeners(binding)
    }

    /**
     * Both adapters are redrawn in full on every resume.
     */
    override fun onResume() {
        super.onResume()
        depositBankPageAdapter.notifyDataSetChanged()
        quickRechargeAdapter.notifyDataSetChanged()
    }

    /**
     * Trims the text and drops every comma, so "1,234.50 " becomes "1234.50"; an empty field gives
     * "", which validateAmount rejects.
     */
    private fun cleanAmount(text: EditText): String {
        val raw = text.text.toString().trim()
        val builder = StringBuilder()
        for (char in raw) {
            if (char != ',') builder.append(char)
        }
        return builder.toString()
    }

    /**
     * Only the indicator adapter is redrawn here; the other two adapters are redrawn in onResume.
     */
    override fun onSkinChanged(skinStyle: String) {
        super<BaseMoneyFragment>.onSkinChanged(skinStyle)
        indicatorAdapter.notifyDataSetChanged()
    }

    /**
     * 提交线上支付
     */
    fun submitOnlinePay(binding: FragmentPhOnlinePayBinding) {
        // Reads the amount from whichever input is visible: paymentInput for fiat, or else the
        // crypto amount field. The USDT value is added only when the crypto input shows. The URL
        // opens in an in-app web page when embeddedFlag is "1" and through openUrl otherwise. Any
        // exception is printed and its message is shown as a toast, and the view model cache is
        // then not cleared.
        try {
            val amount = cleanAmount(if (binding.paymentInput.isVisible) binding.paymentInput.editText else binding.cryptoPaymentInput.getAmountEditText())
            val usdt = if (binding.cryptoPaymentInput.isVisible) cleanAmount(binding.cryptoPaymentInput.getUsdtEditText()) else ""
            val payMode = rechConfig?.id.toString()
            val bankCode = rechBank?.value
            val payType = rechAct?.id ?: ""

            val url = viewModel.buildOnlinePayUrl(amount, usdt, payMode, bankCode, payType)

            if (rechConfig?.embeddedFlag == "1") {
                JumpUtil.openWebPageNoAnimation(activity, url, getString(StringRes.openPaymentPageTitle))
            } else JumpUtil.openUrl(requireContext(), url)
            viewModel.clearCache()
        } catch (e: Exception) {
            e.printStackTrace()
            context?.showToast(e.message)
        }
    }

    /**
     * Sorts rechConfigs in place by their sort field when there are two or more. It then lets the
     * view model reorder them around the given config, groups the result into pages and shows
     * them. onEntitySelected later indexes rechConfigs itself.
     */
    private fun updateChannelList(rechConfig: RechargeConfigOutput.RechConfig) {
        if (rechConfigs.size > 1) rechConfigs.sortWith(RechConfigSortComparator())
        val sorted = viewModel.sortRechConfigs(rechConfigs, rechConfig)
        AppConfigManager.isRandomOnlinePay
        paymentGroups = viewModel.getChannelList(sorted)
        updatePaymentPages(binding, paymentGroups)
    }

    private fun updatePaymentPages(binding: FragmentPhOnlinePayBinding, groups: List<BankGroupEntity>) {
        updateIndicator(binding, groups)
        // Snapping is configured with true only for a single page holding fewer than four entries,
        // such as one page of three; two pages, or one page of four, pass false.
        snapHelperController.configure(binding.rvPaymentMethods, groups.size == 1 && groups[0].items.size < 4)
        depositBankPageAdapter.setData(groups)
    }

    /**
     * Resets the fiat amount field and its hint for the current rechConfig, and clears the crypto
     * inputs.
     */
    private fun setupAmountInput(binding: FragmentPhOnlinePayBinding) {
        binding.paymentInput.editText.editableText.clear()

        val max = formatAmount(MoneyManager.getMaxMoney(rechConfig))
        val min = formatAmount(MoneyManager.getMinMoney(rechConfig))
        // Decimal entry is enabled only when the currency has decimals; otherwise the field keeps
        // its current input type.
        if (AppConfigManager.currencyDecimals > 0) binding.paymentInput.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL

        // The hint shows the allowed range as "min - max", for example "100 - 50000", at 90% of
        // the normal text size.
        val hintMixed = "$min - $max"
        val spannableHint = SpannableString(hintMixed).apply { setSpan(RelativeSizeSpan(0.9f), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        binding.paymentInput.setHint(spannableHint)

        // The sign of rechAmount picks the info message: negative shows the fee, positive shows
        // the actual amount, and zero hides the view.
        updateAmountInfo(binding, rechAmount)
        binding.cryptoPaymentInput.setRecharge(rechConfig)
        binding.cryptoPaymentInput.clearInputs()
    }

    private fun setupListeners(binding: FragmentPhOnlinePayBinding) {
        // Losing focus runs a validation without a dialog, followed by the discount check.
        binding.paymentInput.editText.setOnFocusChangeListener { view, hasFocus ->
            onAmountFocusChanged(binding, view, hasFocus)
        }

        // The watcher reports each change of the fiat field to onAmountTextChanged, with
        // setAllowNegative(true).
        val inputWatcher = AmountInputWatcher(binding.paymentInput.editText, 15, 0).apply {
            setAllowNegative(true)
            setOnValueChanged { onAmountTextChanged(binding, it) }
        }

        quickRechargeAdapter.listener = (object : ChipClickListener<QuickRechargeItem> {
            override fun onSelect(item: QuickRechargeItem) {
                onChipSelected(item)
            }

            // Fills each visible input with the chip amount and marks the chip. The text is set
            // before updateSelection because onAmountTextChanged clears the selection when the
            // change reaches it. An invalid discount shows a toast, but the amount stays.
            fun onChipSelected(select: QuickRechargeItem) {
                if (binding.paymentInput.isVisible) {
                    binding.paymentInput.setText(select.amount?.trimZeros())
                    quickRechargeAdapter.updateSelection(select)
                    if (!binding.depositDiscountComponent.isDiscountValid()) ToastUtil.showCenteredLongToast(context, context?.getString(StringRes.amountInvalidMessage))
                }

                if (binding.cryptoPaymentInput.isVisible) {
                    binding.cryptoPaymentInput.setUsdtText(select.amount?.trimZeros())
                    quickRechargeAdapter.updateSelection(select)
                    if (!binding.depositDiscountComponent.isDiscountValid()) ToastUtil.showCenteredLongToast(context, context?.getString(StringRes.amountInvalidMessage))
                }
            }
        })

        // When scrolling stops, the index of the centred page moves the indicator.
        binding.rvPaymentMethods.addOnScrollListener(
            SnapOnScrollListener(
                snapHelper,
                SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                object : CenterIndexListener {
                    override fun onCenterIndexChanged(centerIndex: Int) {
                        indicatorAdapter.updateIndex(centerIndex)
                    }
                }
            )
        )

        // 选择支付类型
        binding.bankSpinner.onItemSelectorListener = { index -> onBankSelected(binding, index) }
        depositBankPageAdapter.selectListener = (object : DepositBankPageAdapter.DepositBankSelectListener {
            // Redraws the two pages that buildRechargePage returns as position and list pairs. It
            // then selects the rechConfig of each selected entry through the i * 6 + j mapping; if
            // several entries are selected, the last one in page order wins. Last, the remark,
            // banks and amount error are refreshed.
            override fun onEntitySelected(entity: BankEntity) {
                val page = viewModel.buildRechargePage(paymentGroups, entity)
                notifyPaymentItemChanged(page.first, page.second)
                notifyPaymentItemChanged(page.third, page.fourth)

                paymentGroups.forEachIndexed { i, group ->
                    group.items.forEachIndexed { j, item ->
                        if (item.isSelected) selectRechConfig(rechConfigs[i.times(6) + j])
                    }
                }
                refreshChannelInfo(binding)
            }
        })
    }

    /**
     * When the recharge list arrives, discounts are refreshed with an empty target.
     */
    override fun onFetchRechargeListSuccess() = updateDiscount()

    override fun onPayConfigLoaded(payType: FiatDepositFragment.PayType, rechConfig: RechargeConfigOutput.RechConfig) {
        // Only a config for the selected pay type rebuilds the channel list. When no channels
        // result, no channel is selected here and the channel info is not refreshed.
        if (selectedPayType == payType) {
            rechConfigs.clear()
            rechConfigs.addAll(viewModel.getChannelBanks(rechConfig))
            updateChannelList(rechConfig)

            if (rechConfigs.isNotEmpty()) {
                selectRechConfig(rechConfigs.first())
                refreshChannelInfo(binding)
            }
        }

        // The layout reset and the discount choice below run for every loaded config, whether or
        // not its pay type matches.
        val rechargeType = rechConfig.rechType ?: ""
        val onlineType: Any = rechConfig.onlineType ?: ""
        // Each config starts from the fiat layout: amount info and paymentInput are shown, and the
        // exchange rate and crypto input are hidden. Only onlineType 501 switches to the crypto
        // layout.
        binding.amountInfoView.visibility = View.VISIBLE
        binding.exchangeRateInfoView.visibility = View.GONE
        binding.cryptoPaymentInput.visibility = View.GONE
        binding.paymentInput.visibility = View.VISIBLE
        when (rechargeType) {
            "onlinePayment" -> {
                // onlineType is Any, so these branches match only when it holds an Int equal to a
                // listed value; a String, including the default "", falls to else. Listed types
                // refresh discounts for a target such as "onlinePayment_101". A rechType other
                // than "onlinePayment" leaves the discounts unchanged.
                when (onlineType) {
                    101, 102, 103, 104, 107, 210 -> updateDiscount(rechargeType + "_" + onlineType)
                    201, 203, 204, 205, 206, 210, 211, 212 -> updateDiscount(rechargeType + "_" + onlineType)
                    501 -> {
                        binding.amountInfoView.visibility = View.VISIBLE
                        binding.exchangeRateInfoView.visibility = View.VISIBLE
                        binding.cryptoPaymentInput.visibility = View.VISIBLE
                        binding.paymentInput.visibility = View.GONE
                        // The crypto input callbacks update the fee text, the exchange-rate text
                        // and the discount amount, and they are wired before setRecharge loads the
                        // config.
                        binding.cryptoPaymentInput.onHandingFeeChangeListener = { onHandingFeeChanged(it) }
                        binding.cryptoPaymentInput.onExchangeRateChangeListener = { onExchangeRateChanged(it) }
                        binding.cryptoPaymentInput.onDepositDiscountComponent = { onDepositDiscountChanged(it) }
                        binding.cryptoPaymentInput.setRecharge(rechConfig)
                    }
                    else -> updateDiscount()
                }
            }
        }
    }

    /**
     * With no banks, the quick-amount chips are loaded from the view model and the amount input is
     * reset; the spinner then gets the empty list and is hidden. With banks, the spinner gets one
     * label and one icon per bank and is shown, and the amount input stays as it is until a bank
     * is picked.
     */
    private fun setupBanks(binding: FragmentPhOnlinePayBinding) {
        val banks = rechConfig?.banks ?: mutableListOf()
        if (banks.isEmpty()) {
            val quickData = viewModel.getBankList(rechConfig)
            quickRechargeAdapter.setData(quickData)
            setupAmountInput(binding)
        }

        val labels = mutableListOf<String>()
        val icons = mutableListOf<Int>()
        banks.forEach { bank ->
            labels.add("${bank.bankName}")
            icons.add(MoneyManager.getBankIcon(bank.ico.toString()))
        }

        binding.bankSpinner.apply {
            setBankData(banks)
            setBankList(labels, icons)
            isVisible = banks.isNotEmpty()
        }
    }

    private fun updateIndicator(binding: FragmentPhOnlinePayBinding, list: List<BankGroupEntity>) {
        // The indicator is visible for zero pages or for two or more; a single page hides it.
        binding.rvPaymentIndicator.isVisible = list.size != 1
        indicatorAdapter.setCount(list.size)
    }

    /**
     * Submit path for the selected pay type. validateAmount shows a dialog on failure; after that,
     * an invalid discount shows a toast instead of submitting.
     */
    override fun onPageChange(payType: FiatDepositFragment.PayType) {
        if (selectedPayType == payType) {
            if (validateAmount(binding)) {
                if (!binding.depositDiscountComponent.isDiscountValid()) {
                    ToastUtil.showCenteredLongToast(context, context?.getString(StringRes.amountInvalidMessage))
                } else submitOnlinePay(binding)
            }
        }
    }

    /**
     * Runs on each channel change. The remark hint shows only when the remark is not empty, banks
     * and chips are rebuilt, and any amount error is cleared.
     */
    private fun refreshChannelInfo(binding: FragmentPhOnlinePayBinding) {
        val remark = rechConfig?.remark
        binding.channelInfoHintView.setMessage(remark)
        binding.channelInfoHintView.isVisible = !remark.isNullOrEmpty()
        setupBanks(binding)
        setInputViewError(binding.paymentInput, binding.amountErrorInfoView)
    }

    /**
     * The page at position is redrawn with a BankGroupEntity of its new list as the change
     * payload.
     */
    private fun notifyPaymentItemChanged(position: Int, list: List<BankEntity>) {
        depositBankPageAdapter.notifyItemChanged(position, BankGroupEntity(list, position))
    }

    /**
     * target is empty for a plain refresh, or "rechType_onlineType" for the listed online types.
     */
    private fun updateDiscount(target: String = "") {
        binding.depositDiscountComponent.refreshDiscounts(rechargeItems, selectedPayType?.value, target)
    }

    private fun onHandingFeeChanged(handlingFee: String) {
        // An empty fee hides the info view. A non-empty fee updates the text and shows the view.
        if (handlingFee.isEmpty()) binding.amountInfoView.isVisible = false
        else {
            binding.amountInfoView.isVisible = true
            binding.amountInfoView.setMessage(handlingFee)
        }
    }

    private fun onExchangeRateChanged(exchangeRate: String) = binding.exchangeRateInfoView.setMessage(exchangeRate)

    private fun onDepositDiscountChanged(amount: String) = binding.depositDiscountComponent.setDepositAmount(amount)

    /**
     * Calls validateAmount with isShowHint false, so leaving the field shows the inline error but
     * no dialog; the discount toast shows either way when the discount is invalid.
     */
    private fun onAmountFocusChanged(binding: FragmentPhOnlinePayBinding, view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            validateAmount(binding, false)
            if (!binding.depositDiscountComponent.isDiscountValid()) ToastUtil.showCenteredLongToast(requireContext(), requireContext().getString(StringRes.amountInvalidMessage))
        }
    }

    /**
     * Typing clears any chip selection. A negative rechAmount shows a handling fee computed from
     * the comma-free text, and a positive one shows the actual amount. Zero still computes the
     * amount, but updateAmountInfo hides the view. A failure is printed and also skips the
     * discount amount update.
     */
    private fun onAmountTextChanged(binding: FragmentPhOnlinePayBinding, s: String?) {
        quickRechargeAdapter.clearSelection()
        try {
            if (rechAmount < 0) {
                val fee = viewModel.getChannelIcon(NumberFormatUtil.removeCommas(s?.toString()), rechConfig)
                updateAmountInfo(binding, rechAmount, fee)
            } else {
                val amount = viewModel.getChannelTitle(NumberFormatUtil.removeCommas(s?.toString()), rechConfig)
                updateAmountInfo(binding, rechAmount, actualAmount = amount)
            }
            binding.depositDiscountComponent.setDepositAmount(s.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onBankSelected(binding: FragmentPhOnlinePayBinding, index: Int) {
        // index is a position in rechConfig's banks. The amount is cleared so a value
        // typed for another bank is not kept.
        rechBank = rechConfig?.banks?.get(index)
        binding.paymentInput.editText.editableText.clear()
        setInputViewError(binding.paymentInput, binding.amountErrorInfoView)
    }

    /**
     * The sign of amount picks the message: below zero, the fee message with handlingFee; above
     * zero, the actual-amount message with actualAmount; zero hides the view with empty text.
     * String arguments that are not passed default to a formatted zero.
     */
    private fun updateAmountInfo(
        binding: FragmentPhOnlinePayBinding,
        amount: Double,
        handlingFee: String = CurrencyFormatter.formatNumericString("0"),
        actualAmount: String = CurrencyFormatter.formatNumericString("0")
    ) {
        val text = when {
            amount < 0 -> {
                binding.amountInfoView.isVisible = true
                requireContext().getString(StringRes.handlingFeeInfo, handlingFee, AppConfigManager.getCurrencySign())
            }

            amount > 0 -> {
                binding.amountInfoView.isVisible = true
                requireContext().getString(StringRes.actualAmountInfo, actualAmount, AppConfigManager.getCurrencySign())
            }

            else -> {
                binding.amountInfoView.isVisible = false
                ""
            }
        }

        binding.amountInfoView.setMessage(text)
    }

    /**
     * Checks the comma-free amount against checkAmount's bounds, which are inclusive: with
     * minMoney 100 and maxMoney 50000, "1,000" passes, while "50" and "" fail. On failure, the
     * error text goes under paymentInput, and a dialog also shows when isShowHint is true. On
     * success, the error is cleared.
     */
    fun validateAmount(binding: FragmentPhOnlinePayBinding, isShowHint: Boolean = true): Boolean {
        val limit = checkAmount
        // The checked value comes from paymentInput when it is visible, and otherwise from the
        // USDT field of the crypto input.
        val iAmount = cleanAmount(if (binding.paymentInput.isVisible) binding.paymentInput.editText else binding.cryptoPaymentInput.getUsdtEditText())
        val pAmount = if (binding.cryptoPaymentInput.isVisible) cleanAmount(binding.cryptoPaymentInput.getUsdtEditText()) else ""
        try {
            if (iAmount.isEmpty() || iAmount.toDouble() > limit.maxMoney || iAmount.toDouble() < limit.minMoney) {
                if (isShowHint) showDialog(getString(StringRes.amountErrorTitle), limit.errorMsg, null)
                setInputViewError(binding.paymentInput, binding.amountErrorInfoView, limit.errorMsg)
                return false
            }
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            return false
        }

        setInputViewError(binding.paymentInput, binding.amountErrorInfoView)
        return true
    }

    /**
     * Orders configs by their sort field through ComparisonUtils.compareValues; updateChannelList
     * uses it when there are two or more configs.
     */
    class RechConfigSortComparator : java.util.Comparator<RechargeConfigOutput.RechConfig> {
        override fun compare(
            o1: RechargeConfigOutput.RechConfig,
            o2: RechargeConfigOutput.RechConfig
        ): Int {
            return ComparisonUtils.compareValues(o1.sort, o2.sort)
        }

    }

    /**
     * Formats with CurrencyFormatter, then applies trimZeros; setupAmountInput uses it for the
     * hint's bounds.
     */
    fun formatAmount(amount: Double): String = CurrencyFormatter.formatAmount(amount).trimZeros()
}
