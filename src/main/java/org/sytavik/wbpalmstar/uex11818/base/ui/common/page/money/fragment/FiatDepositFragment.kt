/*
 * Builds a deposit screen with a horizontal row of pay-type tabs, a horizontally snapping list of
 * bank or channel groups with a page indicator, and a container whose child fragment depends on
 * the chosen pay type. setupBinding styles the views, wires the three recyclers and subscribes to
 * LiveData from an activity-scoped RechargeViewModel2. A successful recharge-config result is
 * grouped into rechConfigs by PayType and fills the tab adapter. Picking a tab sets payType, fills
 * the channel list, selects the first payment's config and swaps the child fragment. Picking a
 * channel then looks up the matching config in rechConfigs for the current payType, and the host
 * activity must implement DepositListener, which onAttach enforces.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import channel.BankChannelEntity
import channel.BankChannelGroup
import app.constants.ColorRes
import app.constants.StringRes
import app.core.AppGlobals
import app.binding.FiatDepositBinding
import delegate.ViewBindingProperty
import delegate.getValue
import app.chat.DensityUtils
import extension.addPadding
import extension.defaultCommit
import extension.observe
import extension.setBackgroundSkinId
import extension.setSkinBackground
import extension.setSkinTextColor
import extension.setViewPadding
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import logging.Logger
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeListV2Output
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import app.recharge2.BankChannelAdapter
import app.recharge2.IndicatorAdapter
import app.recharge2.PayTypeAdapter
import recycler.SnapHelperController
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.util.ClickTracker
import app.viewmodel.AppViewModelFactory
import app.viewmodel.RechargeViewModel2
import java.util.LinkedHashMap
import kotlin.math.roundToInt

class FiatDepositFragment : BaseBindingFragment<FiatDepositBinding>() {

    /**
     * Each constant pairs a string key with the string resource for its tab title; the payType
     * field holds the current constant and decides the child fragment and the channel-matching
     * rule.
     */
    enum class PayType(val value: String, val tabTitleResource: Int) {
        TRANSFERPAY("bankTransfer", StringRes.tab_transfer_pay),
        ONLINEPAY("onlinePayment", StringRes.tab_online_pay),
        CRYPTOPAY("cryptoPay", StringRes.tab_crypto_pay),
        SCRATCH_CARD("scratchCard", StringRes.tab_scratch_card),
        EWALLET("eWallet", StringRes.tab_e_wallet),
        C2CWALLET("c2cWallet", StringRes.tab_c2c_wallet)
    }

    /**
     * The host activity implements this, as onAttach enforces. showLoading runs on Loading
     * results, hideLoading runs on any success or failure, and setSubmitButtonVisible is called
     * alongside toggling this fragment's own submit button.
     */
    interface DepositListener {
        fun hideLoading()
        fun showLoading()
        fun setSubmitButtonVisible(buttonVisible: Boolean)
    }

    /**
     * Assigned only in onAttach, so it is null before attach and every call site uses a safe call.
     */
    var listener: DepositListener? = null
        private set

    override val binding: FiatDepositBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, FiatDepositBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Resolved from requireActivity(), so the instance lives in the activity's ViewModelStore and
     * outlives this fragment's view; touching it before attach throws.
     */
    private val financeViewModel: RechargeViewModel2 by AppViewModelFactory.getInstance().let { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[RechargeViewModel2::class.java]
        }
    }

    /**
     * Falls back to TRANSFERPAY when a selected tab item has no type; read at click time by the
     * submit button, by the child-fragment switch and by onBankChannelSelected.
     */
    private var payType = PayType.TRANSFERPAY

    /**
     * Filled by financeViewModel.groupRechConfigs on each successful config load; LinkedHashMap
     * keeps insertion order, and the map is passed in that order to payTypeAdapter.populate.
     */
    private val rechConfigs = LinkedHashMap<PayType, MutableList<RechargeConfigOutput.RechConfig>>()

    /**
     * A type with no entry yields an empty list rather than null, so callers can call firstOrNull
     * directly.
     */
    fun getRechConfigsOf(type: PayType): List<RechargeConfigOutput.RechConfig> = rechConfigs[type] ?: mutableListOf()

    fun getViewBinding() = binding

    /**
     * setBankChannels replaces this with a new instance each time the channel list changes; the
     * snap callback reads the field when it fires, so it always updates the adapter currently
     * attached.
     */
    private var indicatorAdapter = IndicatorAdapter()

    // Positive sizes below one pixel still take a whole pixel
    private fun toPx(dp: Int): Int {
        // Example: 8 dp at density 2.75 gives 22.0, rounded to 22; 1 dp at density 0.75 gives
        // 0.75, raised to 1. Zero stays 0.
        val px = dp * DensityUtils.getDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * The recyclers are set up before the observers are registered, so the adapters and their
     * listeners exist when the first result is delivered.
     */
    override fun FiatDepositBinding.setupBinding() {
        binding.rvPayTypes.apply {
            val padding = toPx(8)

            // End padding is left unchanged, so the last tab can scroll flush to the edge.
            setViewPadding(start = padding, top = padding, bottom = padding)
        }

        binding.tvPaymentMethods.apply {
            addPadding(vertical = toPx(40))
            setViewPadding(start = toPx(15))
        }

        binding.rvPaymentMethods.addPadding(vertical = toPx(104))

        // Only the "ph" platform language gets skin-based colours and, in night appearance, an
        // extra submit background; any other language gets one fixed background colour.
        if (AppGlobals.getPlatDefaultLang() == "ph") {
            binding.root.setSkinBackground(addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2")))
            binding.tvPaymentMethods.setSkinTextColor(addAppearanceSuffix("ph_primary_text"))
            binding.vPaymentHintDivider.setSkinBackground(addAppearanceSuffix("ph_all_area_divider"))
            binding.tvTotalAmountTitle.setSkinTextColor(addAppearanceSuffix("ph_primary_text"))
            binding.rlTransferPaySubmitBtn.setBackgroundSkinId(addSkinColorSuffix("ph_submit_big_btn_bg"))
            if (AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                binding.vSubmitBg.setBackgroundSkinId(addSkinColorSuffix("bg_12_radius_ph_deposit_submit_layout"))
            }
        } else {
            binding.root.setBackgroundColor(binding.root.context.getColor(ColorRes.fiat_deposit_background))
        }

        binding.rlTransferPaySubmitBtn.setOnClickListener {
            ClickTracker.trackClick(it)
            // Uses payType as it is at click time, not at setup time.
            financeViewModel.submitDeposit(payType)
        }

        setupPayTypeRecycler(binding)
        setupBankRecycler(binding)
        setupChannelRecycler(binding)

        observeRechargeConfig()
        observeRechargeList()
        observeChannelName()

        // The V2 activity list is fetched only under this flag; without it, the activity list
        // comes from the config response instead (see observeRechargeConfig).
        if (AppConfigManager.isEnableNewActivity) {
            financeViewModel.fetchRechargeListV2()
        }
    }

    private val payTypeAdapter = PayTypeAdapter()

    /**
     * A tab selection shows the amount and remark form only for SCRATCH_CARD and passes a C2C flag
     * on to the channel grouping.
     */
    fun setupPayTypeRecycler(binding: FiatDepositBinding) {
        binding.rvPayTypes.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            payTypeAdapter.mListener = (object : PayTypeAdapter.SelectionListener {
                override fun onSelected(entity: PayTypeAdapter.PayTypeItem) {
                    payType = entity.payType ?: PayType.TRANSFERPAY
                    setFormVisibility(binding, entity.payType == PayType.SCRATCH_CARD)
                    // entity.payType is passed as-is and may be null here, whereas the
                    // child-fragment switch inside setFormContent reads the payType field, which
                    // has the TRANSFERPAY fallback.
                    setFormContent(binding, entity, entity.payType == PayType.C2CWALLET)
                }
            })
            adapter = payTypeAdapter
        }
    }

    private var bankChannelAdapter = BankChannelAdapter()

    /**
     * Only the layout manager is set here; setBankChannels assigns the indicator adapter once the
     * channel count is known.
     */
    fun setupChannelRecycler(binding: FiatDepositBinding) {
        binding.rvIndicator.apply {
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
        }
    }

    fun setupBankRecycler(binding: FiatDepositBinding) {
        binding.rvPaymentMethods.apply {
            layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)

            val snapHelper = OffsetSnapHelper()
            snapHelper.attachToRecyclerView(this)
            // The centred item index is reported only when scrolling settles to idle, and the
            // indicator then highlights that index.
            addOnScrollListener(SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : CenterIndexListener {
                override fun onCenterIndexChanged(index: Int) {
                    indicatorAdapter.setCurrent(index)
                }
            }))
            bankChannelAdapter.setListener(object : BankChannelAdapter.BankChannelSelectListener {
                override fun onSelected(entity: BankChannelEntity) {
                    // The adapter is marked first so the highlight changes even when no matching
                    // config is found afterwards.
                    bankChannelAdapter.setSelected(entity)
                    onBankChannelSelected(entity)
                }
            })
            adapter = bankChannelAdapter
        }
    }

    /**
     * Keeps the host's button and this fragment's own submit button in step.
     */
    fun setSubmitVisibility(visible: Boolean) {
        listener?.setSubmitButtonVisible(visible)
        getViewBinding().rlTransferPaySubmitBtn.isVisible = visible
    }

    fun setFormVisibility(binding: FiatDepositBinding, visible: Boolean) {
        binding.amountLayout.isVisible = visible
        binding.infoRemarkView.isVisible = visible
    }

    /**
     * Loading shows the host spinner; Error and every failed Success path end in onLoadFailed,
     * which hides it again.
     */
    private fun observeRechargeConfig() {
        financeViewModel.rechargeConfigResult.observe(this) {
            when (it) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Error -> {
                    onLoadFailed(it.error)
                }
                is RepoApiResult.Success<*> -> {
                    listener?.hideLoading()
                    try {
                        // Null data fails through return@observe with an empty ErrorOutput; data
                        // of any other type throws ClassCastException, which the catch below turns
                        // into a failure as well.
                        val out = it.data as RechargeConfigOutput? ?: return@observe onLoadFailed(
                            ErrorOutput()
                        )
                        // A null success flag counts as failure.
                        if (out.success == true) {
                            MoneyManager.setRechargeConfig(out.t)

                            financeViewModel.groupRechConfigs(out.t, rechConfigs)

                            payTypeAdapter.populate(rechConfigs)

                            // When the V2 fetch is enabled, the activity list is left to
                            // observeRechargeList so the two sources do not both write it.
                            if (!AppConfigManager.isEnableNewActivity) financeViewModel.updateRechActList(out.t?.rechActList ?: mutableListOf())

                            // Submit shows only when grouping produced at least one pay type.
                            setSubmitVisibility(!rechConfigs.isEmpty())
                        } else {
                            onLoadFailed(out.errorOutput)
                        }
                    } catch (err: Exception) {
                        err.printStackTrace()
                        onLoadFailed(ErrorOutput())
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Follows the same Loading, Error and Success handling as observeRechargeConfig, but converts
     * the V2 response into the V1 activity-list shape before storing it.
     */
    fun observeRechargeList() {
        financeViewModel.rechargeListV2Result.observe(this) {
            when (it) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Error -> {
                    onRechargeListLoadFailed(it.error)
                }
                is RepoApiResult.Success<*> -> {
                    listener?.hideLoading()
                    try {
                        val out = it.data as RechargeListV2Output? ?: return@observe onRechargeListLoadFailed(
                            ErrorOutput()
                        )
                        if (out.success == true) {
                            financeViewModel.updateRechActList(out.toV1RechActList())
                        } else {
                            onRechargeListLoadFailed(out.errorOutput)
                        }
                    } catch (err: Exception) {
                        err.printStackTrace()
                        onRechargeListLoadFailed(ErrorOutput())
                    }
                }

                else -> {}
            }
        }
    }

    fun observeChannelName() {
        financeViewModel.channelName.observe(this) {
            getViewBinding().tvChannelName.text = it
        }
    }

    /**
     * Logs the failure and hides the spinner; the error argument is not read.
     */
    private fun onLoadFailed(error: ErrorOutput?) {
        Logger.logError("獲取 充值配置 失敗!!!")
        listener?.hideLoading()
    }

    private fun onRechargeListLoadFailed(error: ErrorOutput?) {
        Logger.logError("獲取 充值活動V2 失敗!!!")
        listener?.hideLoading()
    }

    fun scrollTo(value: Int) {
        // Scrolls only vertically, to y = value, with x fixed at 0.
        getViewBinding().scrollContainer.smoothScrollTo(0, value)
    }

    /**
     * With no payments, only the scroll container is hidden and nothing else runs, so the previous
     * child fragment and channel list stay in place.
     */
    fun setFormContent(binding: FiatDepositBinding, entity: PayTypeAdapter.PayTypeItem, isC2cWallet: Boolean) {
        val payments = entity.payments
        setScrollVisibility(binding, payments.isEmpty())
        if (payments.isNotEmpty()) {

            val filterBanks = financeViewModel.getChannelGroups(entity.payType, isC2cWallet, rechConfigs)
            setChannelList(binding, filterBanks)

            // The first payment becomes the initial selection, matching the first channel shown.
            payments.firstOrNull()?.let {
                if (entity.payType == PayType.SCRATCH_CARD) applyRemark(binding, it)

                entity.payType?.let { type -> financeViewModel.selectRechConfig(type, it) }
            }

            // Covers all six PayType values; each child fragment receives the type under the key
            // "type".
            when (payType) {
                PayType.ONLINEPAY -> replaceChildFragment<PhOnlinePayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
                PayType.EWALLET -> replaceChildFragment<PhOnlinePayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
                PayType.C2CWALLET -> replaceChildFragment<PhOnlinePayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
                PayType.SCRATCH_CARD -> replaceChildFragment<ScratchCardPayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
                PayType.CRYPTOPAY -> replaceChildFragment<PhCryptoPayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
                PayType.TRANSFERPAY -> replaceChildFragment<TransferPayFragment>(binding.fragmentContainer.id, bundleOf("type" to payType))
            }

        }
    }

    /**
     * A new instance is created through the public no-arg constructor by reflection and tagged
     * with its simple class name; the transaction goes through parentFragmentManager, not
     * childFragmentManager.
     */
    private inline fun <reified T : Fragment> replaceChildFragment(containerId: Int, bundle: Bundle) {
        val tag = T::class.java.simpleName
        val fragmentManager = parentFragmentManager
        val fragment = T::class.java.getConstructor().newInstance().apply { arguments = bundle }
        fragmentManager.defaultCommit(fragment, tag, false, null) {
            replace(containerId, fragment, tag)
        }
    }

    fun setScrollVisibility(binding: FiatDepositBinding, isEmpty: Boolean) {
        binding.scrollContainer.isVisible = !isEmpty
    }

    fun setBankChannels(binding: FiatDepositBinding, banks: List<BankChannelGroup>) {
        binding.rvIndicator.apply {
            // The indicator is hidden only when there is exactly one group; zero groups still
            // leaves it visible with a count of 0.
            isVisible = (banks.size != 1)
            indicatorAdapter = IndicatorAdapter()
            indicatorAdapter.setCount(banks.size)
            adapter = indicatorAdapter
        }
    }

    fun setChannelList(binding: FiatDepositBinding, list: List<BankChannelGroup>) {
        // The flag is true only for a single group with fewer than 4 channels, such as one group
        // of 3; two groups, or one group of 4, give false. list[0] is reached only after size == 1
        // is confirmed.
        SnapHelperController().configure(binding.rvPaymentMethods, (list.size == 1 && list[0].channels.size < 4))
        bankChannelAdapter.setData(list)
        setBankChannels(binding, list)
    }

    fun applyRemark(binding: FiatDepositBinding, config: RechargeConfigOutput.RechConfig) {
        when {
            // A null remark or a blank one (whitespace only) hides the view; any other remark is
            // shown.
            config.remark == null -> binding.infoRemarkView.isVisible = false
            config.remark!!.isBlank() -> binding.infoRemarkView.isVisible = false
            else -> {
                binding.infoRemarkView.apply {
                    setMessage(config.remark)
                    isVisible = true
                }
            }
        }
    }

    /**
     * Each pay type has its own matching rule, and only the first matching config is used. When
     * nothing matches, nothing is selected, though the adapter highlight was already moved by the
     * caller.
     */
    fun onBankChannelSelected(entity: BankChannelEntity) {
        Log.d("switchBankChannel", "switchBankChannel: " + entity.channelKey + ", " + entity.walletType)
        val filterBanks = getRechConfigsOf(payType)
        when (payType) {
            PayType.ONLINEPAY -> {
                filterBanks.firstOrNull { it.rechType == entity.channelKey && it.onlineType == entity.onlineType }?.let {
                    financeViewModel.selectRechConfig(payType, it)
                }
            }
            PayType.EWALLET, PayType.C2CWALLET -> {
                filterBanks.firstOrNull { it.walletType == entity.walletType }?.let {
                    financeViewModel.selectRechConfig(payType, it)
                }
            }
            PayType.SCRATCH_CARD -> {
                // Scratch-card configs are mapped by position, assuming each group takes a block
                // of 6 slots in rechConfigs order, so index = 6 × groupIndex + indexInGroup. For
                // example, the third channel in the second group maps to 6 + 2 = 8. Every channel
                // whose key matches triggers a selection, so with duplicate keys the last one
                // wins.
                val filterCards = financeViewModel.getChannelGroups(PayType.SCRATCH_CARD, rechConfigs = rechConfigs)
                var offset = 0
                filterCards.forEach {
                    it.channels.forEachIndexed { index, item ->
                        if (item.channelKey == entity.channelKey) {
                            filterBanks[offset + index].let { config ->
                                applyRemark(getViewBinding(), config)
                                financeViewModel.selectRechConfig(payType, config)
                            }
                        }
                    }
                    offset += 6
                }
            }
            PayType.CRYPTOPAY -> {
                // Crypto matches the payee name, not the channel key field, and hands the config
                // straight to the PhCryptoPayFragment found in the container instead of going
                // through the view model.
                filterBanks.firstOrNull { it.payeeName == entity.channelKey }?.let { config ->
                    (activity?.supportFragmentManager?.findFragmentById(getViewBinding().fragmentContainer.id) as? PhCryptoPayFragment)?.setPayType(payType, config)
                }
            }
            PayType.TRANSFERPAY -> {
                filterBanks.firstOrNull { it.rechType == entity.channelKey && it.onlineType == entity.onlineType }?.let {
                    financeViewModel.selectRechConfig(payType, it)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fails fast at attach time, so listener is non-null for the whole attached lifetime.
        if (context !is DepositListener) {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }

        listener = context
    }
}
