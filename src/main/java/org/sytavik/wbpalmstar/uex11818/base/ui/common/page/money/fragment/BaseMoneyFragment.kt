/*
 * Base for the deposit pages: it links each page to its host activity, to an activity-wide
 * RechargeViewModel2 and to a fragment-scoped DepositViewModel. Once the view exists, it collects
 * three flows from the shared model (pay type selection, payment config and recharge list) and
 * hands each result to the abstract hooks that subclasses implement. The chosen rechConfig is the
 * shared state behind the fee, rebate, random-code and amount-range getters, while rechAct is set
 * by the discount component. onAttach requires the host to implement
 * OnFragmentInteractionListener, and scroll requests reach it through listener.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import base.BaseFragment
import coroutine.collect
import delegate.ViewBindingProperty
import app.deposit.dialog.DepositBetTokenSpecifiedGameDialog
import app.deposit.dialog.DepositPromotionSpecifiedGameDialog
import app.deposit.dialog.DepositVoucherDialog
import app.dialog.ConfirmDialog
import format.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.CheckAmount
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.DepositDiscountComponent
import org.sytavik.wbpalmstar.uex11818.base.view.custom.InfoHintView
import org.sytavik.wbpalmstar.uex11818.base.view.custom.PaymentInputView
import res.R
import app.viewmodel.AppViewModelFactory
import viewmodel.DepositViewModel
import app.viewmodel.RechargeViewModel2

/**
 * 金融相关页面基类
 */
abstract class BaseMoneyFragment : BaseFragment() {
    /**
     * Null until onAttach stores the host, which is the only place it is set.
     */
    var listener: OnFragmentInteractionListener? = null
        private set

    //接口，与宿主Activiy通信
    interface OnFragmentInteractionListener {
        fun onConfirm()
        fun onPageChange()
        fun onScrollTo(y: Int)
    }

    // Shared with the host activity
    val financeViewModel: RechargeViewModel2 by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, RechargeViewModel2>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this@BaseMoneyFragment.requireActivity(), factory).get(RechargeViewModel2::class.java)
        }
    }

    // Scoped to this fragment
    val depositViewModel: DepositViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, DepositViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(this@BaseMoneyFragment, factory).get(DepositViewModel::class.java)
        }
    }

    //后台的配置
    var rechConfig: RechargeConfigOutput.RechConfig? = null
    /**
     * Written only by the discount component's select callback, and null when that callback passes
     * null.
     */
    var rechAct: RechargeConfigOutput.RechAct? = null
        private set

    val pendingItems = mutableListOf<Any>()
    /**
     * The same list instance is kept for the fragment's life; each emission refills it in place.
     */
    var rechargeItems = mutableListOf<RechargeConfigOutput.RechAct>()
        private set

    //子类需要简单实现
    abstract fun onPageChange(payType: FiatDepositFragment.PayType)

    /**
     * Called only for non-null cryptoSave emissions, with the pay type and config taken from the
     * result.
     */
    abstract fun onPayConfigLoaded(payType: FiatDepositFragment.PayType, type: RechargeConfigOutput.RechConfig)

    abstract fun onFetchRechargeListSuccess()

    fun showConfirmDialog() {
        // Exceptions inside the block, such as requireContext throwing once the fragment is
        // detached, are caught and printed instead of crashing.
        delay {
            try {
                val dialog = ConfirmDialog(requireContext())

                dialog.setTitle(getString(R.string.deposit_notice_title))
                dialog.setMessage(getString(R.string.deposit_notice_message))
                // With no negative button and with both cancel paths turned off, the positive
                // button is the only way to close the dialog.
                dialog.setNegativeText(null)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.setPositiveListener { v: View? -> dialog.dismiss() }
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取支付方式
     */
    fun getPayType(): FiatDepositFragment.PayType? {
        val arguments = arguments
        // Returns null when there are no arguments or when the "type" entry is missing or is not a
        // PayType.
        val serializable = arguments?.getSerializable("type")
        return if (serializable is FiatDepositFragment.PayType) serializable else null
    }

    /**
     * Both limits fall back to 0.0 while no config has been chosen.
     */
    val maxFree: Double
        get() = rechConfig?.rebateFee ?: 0.0
    val maxRebate: Double
        get() = rechConfig?.rechRebateLimit ?: 0.0

    fun isUseRandomCode(): Boolean {
        // False when no config is set or when randomCode holds any value other than 1.
        return rechConfig?.randomCode == 1
    }

    val checkAmount: CheckAmount
        get() {
            val max = MoneyManager.getMaxMoney(rechConfig)
            val min = MoneyManager.getMinMoney(rechConfig)
            return CheckAmount(
                MoneyManager.getMaxMoney(rechConfig),
                MoneyManager.getMinMoney(rechConfig),
                getString(
                    R.string.deposit_amount_range,
                    AppConfigManager.getCurrencySign(),
                    min.formatAmount(0),
                    max.formatAmount(0)
                )
            )
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The three observers are started here rather than in onCreate because they collect
        // against viewLifecycleOwner.
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so viewLifecycleOwner exists for the observers.
        observePayTypeSelection()
        observePaymentConfig()
        observeRechargeList()
    }

    fun observePayTypeSelection() {
        // Only the pay type from each pair is used; the second component is dropped.
        financeViewModel.payTypeSelectionFlow.collect(viewLifecycleOwner) { (payType, _) ->
            onPageChange(payType)
        }
    }

    fun observePaymentConfig() {
        // Null results are skipped, so subclasses never get a null config.
        financeViewModel.cryptoSave.collect(viewLifecycleOwner) { result ->
            result?.let { (payType, config) ->
                onPayConfigLoaded(payType, config)
            }
        }
    }

    fun observeRechargeList() {
        // Owned by viewLifecycleOwner, like the two observers above.
        financeViewModel.rechargeListFlow.collect(viewLifecycleOwner) { items ->
            rechargeItems.clear()
            rechargeItems.addAll(items)
            // Subclasses read rechargeItems here, after the list has been refilled.
            onFetchRechargeListSuccess()
        }
    }

    /**
     * Wires every callback of one discount component; call it once for each component the subclass
     * shows.
     */
    fun initDepositDiscountView(view: DepositDiscountComponent) {
        view.listener = object : DepositDiscountComponent.Listener {
            override fun onOffsetChange(index: Int, h: Int) {
                // The scroll target is the component's top plus one row height per index: y 300.7,
                // h 120 and index 2 give 300 + 240 = 540.
                val y = view.y.toInt() + h * index
                listener?.onScrollTo(y)
            }
        }
        view.setOnShowDialog { rechAct, realSubTitle ->
            val dialog = DepositPromotionSpecifiedGameDialog()
            dialog.setRechAct(rechAct)
            dialog.setSuffix(realSubTitle)
            // Each of these dialogs is shown through childFragmentManager, so it is tied to this
            // fragment rather than to the activity.
            dialog.show(childFragmentManager, "DepositPromotionSpecifiedGameDialog")
        }
        view.setOnShowVoucherDialog { rechAct, index ->
            val dialog = DepositVoucherDialog()
            dialog.setRechAct(rechAct)
            dialog.setPageIndex(index)
            dialog.show(childFragmentManager, "DepositVoucherSpecifiedGameDialog")
        }
        view.setOnShowTokenDialog { rechAct, index ->
            val dialog = DepositBetTokenSpecifiedGameDialog()
            dialog.rechAct = rechAct
            dialog.prizeIndex = index
            dialog.show(childFragmentManager, "DepositBetTokenSpecifiedGameDialog")
        }
        // Stores the chosen activity, or null when the component reports no selection.
        view.setOnSelectRechAct { act: RechargeConfigOutput.RechAct? ->
            rechAct = act
        }
    }

    /** The deposit screen's loading veil (the host activity). */
    fun getLoadingListener(): FiatDepositFragment.DepositListener? = activity as? FiatDepositFragment.DepositListener

    /** The online form's names: its view model, its channel's configs, its pay type, its fee/bonus rate and choosing a config. */
    val viewModel: DepositViewModel get() = depositViewModel
    val rechConfigs = mutableListOf<RechargeConfigOutput.RechConfig>()
    val selectedPayType: FiatDepositFragment.PayType? get() = getPayType()
    val rechAmount: Double get() = maxFree
    /**
     * Changing the config changes what maxFree, maxRebate, rechAmount, isUseRandomCode and
     * checkAmount return from then on.
     */
    fun selectRechConfig(config: RechargeConfigOutput.RechConfig) {
        rechConfig = config
    }

    /** The transfer form's receiving-account tiles, read from the screen's configs. */
    fun getBankGroupHelper() = BankGroupHelper(financeViewModel)

    fun setInputViewError(
        inputView: PaymentInputView,
        infoHintView: InfoHintView,
        errorMsg: String = ""
    ) {
        // An empty message, the default, clears the error: the input is deselected and the hint is
        // hidden.
        val hasError = errorMsg.isNotEmpty()
        inputView.isSelected = hasError
        infoHintView.visibility = if (hasError) View.VISIBLE else View.GONE
        infoHintView.setMessage(errorMsg)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface makes attach fail with a RuntimeException,
        // so listener is never left unset after a successful attach.
        if (context is OnFragmentInteractionListener) {
            listener = context
            return
        }
        throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    companion object
}
