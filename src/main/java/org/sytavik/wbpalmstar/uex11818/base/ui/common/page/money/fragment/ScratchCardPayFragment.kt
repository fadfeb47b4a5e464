/*
 * Runs a scratch-card deposit page. It listens to three flows on an activity-scoped view model and
 * acts only on emissions tagged with its own "type" argument. A config emission parses rates from
 * para1 and fills the operator pager, page indicator and amount grid. Choosing an operator or an
 * amount updates the bonus text and the deducted amount. A submit emission validates the form, may
 * ask for confirmation first, and then opens a signed online-pay URL. Several fields, mainly
 * rechConfig, bankAmounts, bankList, selectedEntity and amountInput, are shared by the observers
 * and the refresh methods.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import app.recharge2.IndicatorAdapter
import app.recharge2.QuickRechargeAdapter
import app.recharge2.ScratchCardBankPageAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.R
import base.BaseFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.FragmentScratchCardPayBinding
import decoration.SpacingItemDecoration
import delegate.FragmentProperty
import app.deposit.dialog.DepositBetTokenSpecifiedGameDialog
import app.deposit.dialog.DepositPromotionSpecifiedGameDialog
import app.deposit.dialog.DepositVoucherDialog
import app.dialog.ConfirmDialog
import app.chat.DensityUtils
import ext.collectIn as collectLaunch
import kotlin.math.roundToInt
import listeners.ItemListener
import model.OnlinePayInfo
import model.RechargeAmountCryptoEntity
import model.RechargeCryptoFiatEntity
import model.RechargeCryptoGroupEntity
import app.net.intercept.SignatureUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.DepositDiscountComponent
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import app.util.JumpUtil
import app.util.NumberFormatUtil
import app.util.ToastUtil
import util.formatAmount
import app.viewmodel.AppViewModelFactory
import app.viewmodel.RechargeViewModel2 as FinanceViewModel

/**
 * The host context must implement ScrollOffsetListener, or onAttach throws. The view binding is
 * inflated lazily the first time onCreateView reads it.
 */
class ScratchCardPayFragment : BaseFragment() {
    private val binding: FragmentScratchCardPayBinding by FragmentProperty(
        BindingFactory<FragmentScratchCardPayBinding>(this, null, false, BindingMode.INFLATE)
    )  //用于布局相关对象的绑定

    /**
     * FinanceViewModelFactory ties this view model to the activity, so the host and sibling
     * fragments share it. That is why each collector below compares the emitted pay type with this
     * fragment's "type" argument.
     */
    private val financeViewModel: FinanceViewModel by FragmentProperty(
        FinanceViewModelFactory<FinanceViewModel>(this, AppViewModelFactory.getInstance())
    )

    private var listener: ScrollOffsetListener? = null   //滚动偏移回调（由宿主实现）

    private var rechConfig: RechargeConfigOutput.RechConfig? = null   //当前充值配置对象，包含支付id、类型等信息

    private var bankList: ArrayList<RechargeConfigOutput.RechBank> = arrayListOf()   //可用的充值渠道（运营商）列表

    private var rechActs: MutableList<RechargeConfigOutput.RechAct> = arrayListOf()   //充值优惠活动列表

    //渠道分页列表的页码指示器适配器
    private var discountAdapter: IndicatorAdapter = IndicatorAdapter()

    //充值面额列表适配器
    private val bankAdapter: QuickRechargeAdapter = QuickRechargeAdapter()

    /**
     * Keys are operator names and values are the part after the colon of each para1 entry. The
     * shown rate is 1 minus the value: a value of 0.2 gives a rate of 0.80, shown as 80%.
     */
    private val bankAmounts: HashMap<String, String> = hashMapOf()  //渠道名称与费率的映射（来自para1）

    private var selectedEntity: RechargeCryptoFiatEntity? = null  //当前选中的渠道
    /**
     * Set through the discount component's select callback and sent as actId. It is null when
     * nothing is picked.
     */
    private var selectedAct: RechargeConfigOutput.RechAct? = null

    /**
     * An empty string means no amount is picked, and validateForm then fails. It is reset on each
     * config emission and on each operator change, so a stale amount never carries over.
     */
    private var amountInput: String = ""  //当前选中的充值金额

    /**
     * Being lazy, it attaches to bankRecyclerView on first use in setupBankList, after the view
     * exists, and then only once.
     */
    private val snapHelper by lazy { createSnapHelper() }  //懒加载的吸附辅助对象，绑定到渠道分页列表

    //换肤后刷新页码指示器
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Rebinds the indicator dots so they are drawn with the new skin.
        discountAdapter.notifyDataSetChanged()
    }

    private fun observeRechActs() {
        // Every activity is unchecked before the list reaches the discount component, so no
        // discount is preselected after a refresh.
        financeViewModel.rechargeListFlow.collectLaunch(viewLifecycleOwner) {   //监听充值优惠活动列表
            rechActs.clear()
            rechActs.addAll(it)
            rechActs.forEach { act ->
                act.checked = false
            }
            binding.depositDiscountComponent.refreshDiscounts(rechActs, "scratchCard")
        }
    }

    private fun observeConfigs() {
        financeViewModel.rechargeConfigFlow.collectLaunch(viewLifecycleOwner) {
            // Only configs paired with this fragment's PayType pass; emissions for other pay types
            // are ignored.
            if ((arguments?.getSerializable("type") as? FiatDepositFragment.PayType) == it?.first) {
              rechConfig = it?.second
              amountInput = ""
              // The order matters: parseBankMap fills bankAmounts, which buildPayItems uses to
              // filter operators. setupBankList then preselects the first operator. The refresh
              // calls last read that selection and the fresh rates.
              parseBankMap()
              val payItems = buildPayItems()
              setupVoucherList(binding, payItems)
              setupBankList(binding, payItems)
              setupAmountGrid(binding)
              refreshBonusText()
              refreshBankHint()
              refreshRemainingAmount()
            }
        }
    }

    private fun observePayState() {
        financeViewModel.payTypeSelectionFlow.collectLaunch(viewLifecycleOwner) {   //提交充值
            // This reacts only to a submit request for this fragment's pay type.
            if ((arguments?.getSerializable("type") as? FiatDepositFragment.PayType) == it.first) {
              // validateForm also reveals the card field errors as a side effect. The generic tip
              // dialog appears on top of them.
              if (validateForm()) {
                // When the discount component reports no activities, the user confirms first and
                // payment runs from the dialog. Otherwise payment is submitted at once.
                if (!binding.depositDiscountComponent.hasRechActs()) {
                  showDialogOnUi {
                    submitPayment()
                  }
                } else {
                  submitPayment()
                }
              } else {
                showDialog(
                  getString(R.string.tip),
                  getString(R.string.fill_in_carefully),
                  null
                )
              }
            }
        }
    }

    private fun createSnapHelper(): OffsetSnapHelper {
        return OffsetSnapHelper().apply {
            attachToRecyclerView(binding.bankRecyclerView)
        }
    }

    //设置渠道分页列表
    fun setupBankList(tb: FragmentScratchCardPayBinding, b: List<RechargeCryptoGroupEntity>) {
        // This mirrors buildPayItems, which marks index 0 as checked. The first operator's amounts
        // fill the grid, and it becomes the selection.
        if (b.isNotEmpty() && b.first().items.isNotEmpty()) {
            loadEntityDetails(b.first().items.first())
            selectedEntity = b.first().items.first()
        }
        tb.bankRecyclerView.layoutManager = LinearLayoutManager(
            tb.root.context, RecyclerView.HORIZONTAL, false
        )

        tb.bankRecyclerView.addOnScrollListener(
            SnapOnScrollListener(
                snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE,
                object : CenterIndexListener {
                    override fun onCenterIndexChanged(position: Int) {
                        discountAdapter.setCurrent(position)
                    }
                }
            )
        )
          //只有一页且不足4项时使用单行高度
          val singleVoucherPage :Boolean = (b.size == 1 && b[0].items.size < 4)
          val ratio = if(singleVoucherPage) "390:52" else "390:104"
          val layoutParams = tb.bankRecyclerView.layoutParams as ConstraintLayout.LayoutParams
          layoutParams.dimensionRatio = ratio
          tb.bankRecyclerView.layoutParams = layoutParams

        //绘制 构成充值渠道具体列表项和绑定数据的适配器
        val adapter = ScratchCardBankPageAdapter().apply {
            // On a click, the checks are recomputed on at most two pages. The page that held the
            // old check ("same") keeps a check only on the clicked id. A page holding the clicked
            // id but no check ("diff") gets it checked. Items are changed in place through apply,
            // so b reflects the new checks too.
            selectListener = (object : ScratchCardBankPageAdapter.ScratchCardSelectListener {
                override fun onEntitySelected(entity: RechargeCryptoFiatEntity) {
                    selectedEntity = entity
                    amountInput = ""
                    val same = ArrayList<RechargeCryptoFiatEntity>()
                    val diff = ArrayList<RechargeCryptoFiatEntity>()
                    var sameIdx = -1
                    var diffIdx = -1
                    // For example, with the old check on id "0" in page 0 and a click on id "2" in
                    // the same page, only sameIdx is set, and "2" becomes the checked item.
                    b.forEachIndexed { index, group ->
                        val tempSel = group.items.find { it.checked }
                        val tempOld = group.items.find { it.id == entity.id }
                        if (tempSel != null) {
                            same.addAll(group.items.map {
                                it.apply { checked = tempOld != null && it.id == entity.id }
                            })
                            sameIdx = index
                        } else if (tempOld != null) {
                            diff.addAll(group.items.map {
                                it.apply { checked = it.id == entity.id }
                            })
                            diffIdx = index
                        }
                    }
                    // Partial rebinds pass the rebuilt page as the payload, so only the affected
                    // pages refresh.
                    notifyItemChanged(sameIdx, RechargeCryptoGroupEntity(same, sameIdx))
                    notifyItemChanged(diffIdx, RechargeCryptoGroupEntity(diff, diffIdx))
                    // The grid is reloaded with the new operator's amounts, none selected. The
                    // bonus and deducted texts then fall back to their empty-amount form because
                    // amountInput was cleared.
                    loadEntityDetails(entity)
                    refreshBonusText()
                    refreshRemainingAmount()
                }
            })
        }
        adapter.setData(b)
        tb.bankRecyclerView.adapter = adapter
    }

    fun setupAmountGrid(b: FragmentScratchCardPayBinding) {
        // The grid has 3 columns. This method runs on every config emission, so the spacing
        // decoration is added only when none exists, which keeps spacing from stacking.
        b.amountRecyclerView.layoutManager = GridLayoutManager(b.amountRecyclerView.context, 3)
        b.amountRecyclerView.adapter = bankAdapter
        if (b.amountRecyclerView.itemDecorationCount == 0) {
            //dp转px，0到1之间的值按1像素处理
            fun dpToPx(dp: Float): Int {
                val px = DensityUtils.getDensity() * dp
                // With a density of 0.1, 8dp becomes 0.8px, which is raised to 1 so the spacing
                // never rounds to 0.
                return (if (px > 0f && px < 1f) 1f else px).roundToInt()
            }
            b.amountRecyclerView.addItemDecoration(
                SpacingItemDecoration(dpToPx(8f), dpToPx(8f), dpToPx(12f), dpToPx(12f))
            )
        }
        bankAdapter.listener = (object : ItemListener<RechargeAmountCryptoEntity> {
            override fun onSelect(entity: RechargeAmountCryptoEntity) {
                // A null amount is stored as empty, which counts as no amount selected.
                amountInput = entity.amount ?: ""
                b.depositDiscountComponent.setDepositAmount(amountInput)
                bankAdapter.updateSelection(entity)
                refreshBonusText()
                refreshRemainingAmount()

                if (!binding.depositDiscountComponent.hasRechActs()) {
                    ToastUtil.showToast(context, context?.getString(R.string.select_voucher_tip))
                }
            }
        })
        // The component's scroll offsets are forwarded to the host through DiscountScrollCallback.
        b.depositDiscountComponent.listener = DiscountScrollCallback(b, this)

        //onlineType为108时需要填写卡号和序列号
        b.cardCodeInput.visibility =  if (rechConfig?.onlineType == 108) View.VISIBLE else View.GONE
        b.cardSeriesInput.visibility = if (rechConfig?.onlineType == 108) View.VISIBLE else View.GONE

        // Fields and error hints are reset on each config, so input from an earlier config is not
        // resubmitted.
        b.cardCodeInput.setText("")
        b.cardSeriesInput.setText("")
        b.cardCodeInput.isSelected = false
        b.cardSeriesInput.isSelected = false
        b.cardCodeInfoHintView.visibility = View.GONE
        b.cardSeriesInfoHintView.visibility = View.GONE
    }

    /**
     * An empty serial, or one shorter than 10 characters, puts the field in its selected (error)
     * state with a message and returns false. Otherwise the error is cleared and it returns true.
     */
    fun validateCardSeries(): Boolean {
        if (binding.cardSeriesInput.editText.text.isEmpty()) {
            binding.cardSeriesInput.isSelected = true
            binding.cardSeriesInfoHintView.visibility = View.VISIBLE
            binding.cardSeriesInfoHintView.setMessage(getString(R.string.asterisk) + getString(R.string.card_series_empty))
            return false
        } else if (binding.cardSeriesInput.editText.text.length < 10) {
            binding.cardSeriesInput.isSelected = true
            binding.cardSeriesInfoHintView.visibility = View.VISIBLE
            binding.cardSeriesInfoHintView.setMessage(getString(R.string.asterisk) + getString(R.string.card_series_less_than))
            return false
        } else {
            binding.cardSeriesInput.isSelected = false
            binding.cardSeriesInfoHintView.visibility = View.GONE
            return true
        }
    }

    /**
     * This uses the same rules as validateCardSeries, at least 10 characters, but applied to the
     * card code field.
     */
    fun validateCardCode(): Boolean {
        if (binding.cardCodeInput.editText.text.isEmpty()) {
            binding.cardCodeInput.isSelected = true
            binding.cardCodeInfoHintView.visibility = View.VISIBLE
            binding.cardCodeInfoHintView.setMessage("*" + getString(R.string.card_code_empty))

            return false
        } else if (binding.cardCodeInput.editText.text.length < 10) {
            binding.cardCodeInput.isSelected = true
            binding.cardCodeInfoHintView.visibility = View.VISIBLE
            binding.cardCodeInfoHintView.setMessage("*" + getString(R.string.card_code_less_than))

            return false
        } else {
            binding.cardCodeInfoHintView.visibility = View.GONE
            binding.cardCodeInput.isSelected = false
            return true
        }
    }


    /**
     * para1 is read as comma-separated "name:value" entries, and each entry needs a colon. For
     * example, "A:0.2,B:0.25" stores both names only if rechConfig.banks has banks with those
     * names. With a repeated name, the last entry wins. A null config or a null para1 returns
     * without change.
     */
    fun parseBankMap() {
        val para1 = rechConfig?.para1 ?: return
        val payNames = para1.split(",")
        payNames.forEach { key ->
            val parts = key.split(":")
            val bank = rechConfig?.banks?.find { it.bankName == parts[0] }
            if (bank != null) {
                bankAmounts[parts[0]] = parts[1]
            }
        }
    }

    fun submitPayment() {
        try {
            // The same URL is signed, then opened with the pay parameters appended, so the
            // signature and timestamp match the address the browser receives.
            val optUrl = ApiUrl.getBaseUrl() + "/api/front/userrech/onlinepay"
            val (sign, time) = SignatureUtils.buildSignHeaders(optUrl)

            val item = OnlinePayInfo().apply {
                token = UserDataManager.loginData.token ?: ""
                payId = rechConfig?.id.toString()
                amount = amountInput

                // Card data is sent only for onlineType 108, matching the visible fields.
                if (rechConfig?.onlineType == 108) {
                    cardSeries = binding.cardSeriesInput.editText.text.toString()
                    cardCode = binding.cardCodeInput.editText.text.toString()
                }
                bankValue = selectedEntity?.value ?: ""
                actId = selectedAct?.id ?: ""
                signature = sign
                timestamp = time
                prepare()
            }

            JumpUtil.openUrl(activity, optUrl + item.toUrlParamsFormat())
        } catch (ex: Exception) {
            ex.printStackTrace()
            showError(ErrorOutput(ex.message))
        }
    }

    /**
     * Each face value of the operator becomes an unselected grid cell with viewType 1. A null
     * amount list leaves the grid empty.
     */
    fun loadEntityDetails(a: RechargeCryptoFiatEntity) {
        val list = ArrayList<RechargeAmountCryptoEntity>()
        a.amount?.forEach { list.add(RechargeAmountCryptoEntity(it, viewType = 1).apply { selected = false }) }
        bankAdapter.setData(list)
    }

    //绑定界面的相关点击事件和监听器
    fun bindListeners(tb: FragmentScratchCardPayBinding) {
        // Each card field is validated when it loses focus, so errors show before submitting.
        tb.cardCodeInput.editText.setOnFocusChangeListener { _, b ->
            if(b != true) validateCardCode()
        }
        tb.cardSeriesInput.editText.setOnFocusChangeListener { _, b  ->
            if(b != true) validateCardSeries()
        }

        // The discount component's dialog requests are routed to this fragment's child fragment
        // manager, and its selection is stored in selectedAct.
        tb.depositDiscountComponent.apply {
            setOnShowDialog { act, subtitle ->
                showPromotionDialog(act, subtitle)
            }
            setOnShowVoucherDialog { item, gameIndex ->
                showVoucherDialog(item, gameIndex)
            }
            setOnShowTokenDialog { item, tokenIndex ->
                showTokenDialog(item, tokenIndex)
            }
            setOnSelectRechAct {
                setSelectedAct(it)
            }
        }
    }

    /**
     * The value is multiplied by 100 at the given scale and "%" is appended. For example, a rate
     * of 0.8 at scale 0 gives "80%".
     */
    fun str(v: String, scale: Int): String {
        return NumberFormatUtil.multiplyScaled(v, "100", scale) + ("%")
    }

    private fun showPromotionDialog(act: RechargeConfigOutput.RechAct, realSubTitle: String) {
        DepositPromotionSpecifiedGameDialog().apply {
            setRechAct(act)
            setSuffix(realSubTitle)
        }.show(childFragmentManager, "DepositPromotionSpecifiedGameDialog")
    }

    private fun showVoucherDialog(item: RechargeConfigOutput.RechAct, gameIndex: Int) {
        DepositVoucherDialog().apply { setRechAct(item); setPageIndex(gameIndex) }.show(
            childFragmentManager, "DepositVoucherSpecifiedGameDialog"
        )
    }

    private fun showTokenDialog(item: RechargeConfigOutput.RechAct, tokenIndex: Int) {
        DepositBetTokenSpecifiedGameDialog().apply {
            rechAct = item
            prizeIndex = tokenIndex
        }.show(childFragmentManager, "DepositBetTokenSpecifiedGameDialog")
    }



      private fun setSelectedAct(n: RechargeConfigOutput.RechAct?) {
          // A null activity clears the selection.
          selectedAct = n
      }

        /**
         * When the fragment has no context, nothing is shown, and the payment is not submitted.
         */
        private fun showDialogOnUi(function: () -> Unit) {
            context
                ?.let { delay { showConfirmDialog(it, this@ScratchCardPayFragment, function) } }
        }

        /**
         * The dialog cannot be dismissed by back or by an outside touch. The positive button
         * dismisses it and then runs onConfirm.
         */
        private fun showConfirmDialog(context: Context, d: ScratchCardPayFragment, onConfirm: () -> Unit) {
            try {
                val dialog = ConfirmDialog(context)
                dialog.setTitle(d.getString(R.string.dialog_tip_title))
                dialog.setMessage(d.getString(R.string.recharge_toast2))
                dialog.setPositiveListener { dialog.dismiss(); onConfirm() }
                dialog.setNegativeText(null)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                dialog.show()
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * rate is 1 minus the selected operator's para1 value, and percent is that rate without
         * the "%". With an amount of 100000 and a value of 0.2, rate is 0.80, so got is -(100000 ×
         * 0.80) = -80000. With no amount, 0 is shown.
         */
        fun refreshBonusText() {
            val rate = NumberFormatUtil.subtractScaled("1", bankAmounts[selectedEntity?.bankName], 2)!!
            val percent = str(rate, 2).replace("%", "")
            if (amountInput.isEmpty()) {
                binding.bonusHintView.setMessage(
                    getString(R.string.have_gift_bec, percent) + NumberFormatUtil.removeCommas("0").formatAmount() + " "
                            + AppConfigManager.currencySign
                )
            } else {
                val got = NumberFormatUtil.multiplyScaled(NumberFormatUtil.multiplyScaled(amountInput, rate, 0), "-1", 0)
                binding.bonusHintView.setMessage(
                    getString(R.string.have_gift_bec, percent) + NumberFormatUtil.removeCommas(got).formatAmount() + " "
                            + AppConfigManager.currencySign
                )
            }
        }

        /**
         * The hint shows the lowest rate followed by each listed operator as "name:rate". For
         * example, values 0.2 and 0.25 give "80%" and "75%".
         */
        fun refreshBankHint() {
            val minRate = minRateText
            val rates = ArrayList<String>()
            for (bank in bankList) {
                val rate = NumberFormatUtil.subtractScaled("1", bankAmounts[bank.bankName], 2)!!
                rates.add(bank.bankName + ":" + str(rate, 0))
            }
            binding.rateHintView.setMessage(
                getString(R.string.min_payment_rate) + " " + minRate + " (" + rates.joinToString(",") + ")"
            )
        }

        /**
         * The deducted amount is amount - amount × (1 - value). For 100000 and a value of 0.2,
         * that is 100000 - 80000 = 20000. amountInput must parse as an Int here. With no amount,
         * "0" is pushed.
         */
        fun refreshRemainingAmount() {
            if (amountInput.isEmpty()) {
                financeViewModel.updateDeductedAmount("0".formatAmount())
            } else {
                val cur = NumberFormatUtil.subtractScaled("1", bankAmounts[selectedEntity?.bankName], AppConfigManager.currencyDecimals)
                val got = NumberFormatUtil.multiplyScaled(amountInput, cur, 0)
                financeViewModel.updateDeductedAmount(
                    NumberFormatUtil.removeCommas((amountInput.toInt() - got!!.toInt()).toString()).formatAmount()
                )
            }
        }

        /**
         * Each check is stored in a val before the && is evaluated, so both card validators run
         * and both fields show their errors at once.
         */
        fun validateForm(): Boolean {
            val amountValid = amountInput.isNotEmpty()
            val cardCodeValid = if (rechConfig?.onlineType == 108) validateCardCode() else true
            val cardSeriesValid = if (rechConfig?.onlineType == 108) validateCardSeries() else true

            val valid = amountValid && cardCodeValid && cardSeriesValid
            return valid
        }

        /**
         * The minimum of 1 minus value over every entry in bankAmounts, formatted at scale 0. It
         * reads "0%" when the map is empty.
         */
        private val minRateText: String
            get() {
                var min: Double? = null
                bankAmounts.forEach { (_, u) ->
                    val rate = NumberFormatUtil.subtractScaled("1", u, 2).toDouble()
                    if (min == null) {
                        min = rate
                    } else {
                        if (min!! > rate) {
                            min = rate
                        }
                    }
                }
                return min?.let { str(it.toString(), 0) } ?: "0%"
            }

        //把渠道按每页最多6项分页
        fun buildPayItems(): List<RechargeCryptoGroupEntity> {
            buildBankList()
            val list = ArrayList<RechargeCryptoGroupEntity>()
            val tempList = ArrayList<RechargeCryptoFiatEntity>()
            var pageItemCount = 0
            var pageIndex = 0
            bankList.forEachIndexed { index, it ->
                if (pageItemCount < 5 && index != bankList.size - 1) {
                    tempList.add(
                        RechargeCryptoFiatEntity(index.toString(), ico = it.ico, bankName = (it.bankName ?: ""), checked = index == 0, amount = it.amount, value = it.value)
                    )
                    pageItemCount++
                } else {
                    tempList.add(
                        RechargeCryptoFiatEntity(index.toString(), ico = it.ico, bankName = (it.bankName ?: ""), checked = index == 0, amount = it.amount, value = it.value)
                    )
                    list.add(
                        RechargeCryptoGroupEntity(ArrayList<RechargeCryptoFiatEntity>().apply { addAll(tempList) }, pageIndex)
                    )
                    pageIndex++
                    tempList.clear()
                    pageItemCount = 0
                }

            }
            return list
        }

        /**
         * Operators keep this fixed order. A name is kept only if para1 gives it a rate and
         * rechConfig.banks has it; otherwise mapNotNullTo drops it.
         */
        fun buildBankList() {
            // The fixed operators, in this order, that para1 names (bankAmounts) and rechConfig.banks has.
            bankList = listOf("Viettel", "Vinaphone", "Mobifone", "Vietnamobile").mapNotNullTo(ArrayList()) { r ->
                if (bankAmounts.containsKey(r)) rechConfig?.banks?.find { it.bankName == r } else null
            }
        }
    //设置分页指示器
    fun setupVoucherList(tb: FragmentScratchCardPayBinding, list: List<RechargeCryptoGroupEntity>) {
        // A new indicator adapter replaces discountAdapter each time. The snap listener and
        // onSkinChanged then use the new one. The dots are hidden when there is exactly one page.
        tb.indicatorRecyclerView.layoutManager =
            LinearLayoutManager(tb.root.context, RecyclerView.HORIZONTAL, false)
        tb.indicatorRecyclerView.visibility = if (list.size == 1) View.GONE else View.VISIBLE
        discountAdapter = IndicatorAdapter().apply { setCount(list.size) }
        tb.indicatorRecyclerView.adapter = discountAdapter
    }

    //绑定相关接口
    override fun onAttach(context: Context) {
        // The host must implement ScrollOffsetListener; any other context raises a
        // RuntimeException.
        super.onAttach(context)
        listener =
            if (context is ScrollOffsetListener) context else throw RuntimeException("$context must implement OnFragmentInteractionListener")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Reading binding here inflates the layout through BindingFactory.
        return binding.root
    }

    //界面初始化完毕之后设置相关监听器、适配器、绑定所有该界面的行为对象
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The collectors are bound to viewLifecycleOwner, so they stop with the view and restart
        // when it is recreated.
        observeRechActs()  //监听优惠活动列表
        observeConfigs()
        bindListeners(binding)   //绑定输入框和优惠组件的相关监听器
        observePayState()
    }

    class DiscountScrollCallback(private val tb: FragmentScratchCardPayBinding, private val d: ScratchCardPayFragment) : DepositDiscountComponent.Listener {   //把优惠组件的滚动偏移回传给宿主
        override fun onOffsetChange(dx: Int, dy: Int) {
            // The host receives the component's y position plus dy × dx.
            d.listener?.onOffsetChanged(tb.depositDiscountComponent.y.toInt() + dy * dx)
        }
    }

    /**
     * The f argument is ignored. The view model always comes from the constructor fragment's
     * activity and is always of class FinanceViewModel, cast unchecked to T.
     */
    class FinanceViewModelFactory<T : ViewModel>(
        private val fragment: Fragment, private val factory: ViewModelProvider.Factory
    ) : Function1<Fragment, T> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(f: Fragment): T {
            val provider = ViewModelProvider(
                fragment.requireActivity(), factory
            )
            return provider[FinanceViewModel::class.java] as T
        }
    }

    /**
     * This always builds a FragmentScratchCardPayBinding, whatever T is, and the result is cast
     * unchecked.
     */
    class BindingFactory<T : ViewBinding>(
        private val fragment: Fragment,
        private val container: ViewGroup?,
        private val attach: Boolean,
        private val mode: BindingMode
    ) : Function1<Fragment, T> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(f: Fragment): T {
            return ViewBindingHelper.createFragmentBinding(
                fragment, FragmentScratchCardPayBinding::class.java, container, attach, mode
            ) as T
        }
    }

    /**
     * The host activity implements this to receive vertical offsets from the discount component.
     */
    interface ScrollOffsetListener {
        fun onOffsetChanged(y: Int)
    }

    companion object {
    }
}
