/*
 * Drives an on-chain crypto deposit screen. It turns the recharge config into paged currency and
 * network pickers, then shows the deposit address with its QR code, the minimum amount and the
 * exchange rate for the chosen pair. It also feeds deposit activities and orders into a discount
 * component and handles voucher redemption. initView styles the views, wires the click and
 * discount listeners, starts collecting four ViewModel flows, and then requests the activities
 * through either the V1 or V2 call. The config response is stored in MoneyManager.rechargeConfig,
 * and setupNetworks, selectToken and showCurrencyConverter all read it from there. The host
 * context must implement OnDepositListener, because every loading, error and scroll-offset report
 * goes through it.
 */
package app.recharge3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.binding.FragmentOnChainDepositBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.getColorResource
import app.coroutine.launch
import app.coroutine.setBackgroundColorRes
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.coroutine.setTextColorRes
import app.currency.CurrencyConverterDialog
import px.viewBinding
import app.delegate.viewModel
import app.deposit.dialog.DepositBetTokenSpecifiedGameDialog
import app.deposit.dialog.DepositDiscountDetailsDialog
import app.deposit.dialog.DepositPromotionSpecifiedGameDialog
import app.deposit.dialog.DepositVoucherDialog as DepositVoucherSpecifiedGameDialog
import app.dialog.HintDialog
import fragment.BaseBindingFragment
import by.kirich1409.viewbindingdelegate.CreateMethod
import app.recharge2.DepositOnChainItemAdapter
import app.recharge2.DepositOnChainPageAdapter
import app.recharge2.IndicatorAdapter
import app.util.NumberUtils
import app.util.ToastUtil
import viewmodel.FinanceViewModel
import app.viewmodel.ViewModelFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RedemptionRedeemInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toV1Date
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.OnChainWalletAddressOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.DepositDiscountComponent
import snap.CenterIndexListener
import snap.OffsetSnapHelper
import timber.log.Timber
import kotlin.math.roundToInt

/**
 * Fragment for on-chain deposit.
 */
class OnChainDepositFragment : BaseBindingFragment<FragmentOnChainDepositBinding>() {

    /**
     * Assigned only in onAttach, from the host context. Every callback uses a null-safe call on
     * it, so nothing is reported while it is unset.
     */
    var listener: OnDepositListener? = null
        private set

    override val binding: FragmentOnChainDepositBinding by viewBinding(CreateMethod.INFLATE)
    private val financeViewModel: FinanceViewModel by viewModel(ViewModelFactory.getInstance())
    /**
     * Shared by the V1 and V2 activity collectors: each successful response with a list clears
     * this list and refills it, then hands it to the discount component through sendPaymentEvent.
     */
    private val rechActs: MutableList<RechargeConfigOutput.RechAct> = ArrayList()
    /**
     * setupCurrencies and setupNetworks replace both indicator adapters with new instances. The
     * snap scroll listeners read these fields through this@OnChainDepositFragment at scroll time,
     * so they always drive the latest adapter.
     */
    private var currencyIndicatorAdapter: IndicatorAdapter = IndicatorAdapter()
    /**
     * The two page adapters are created once and reused; each setup call only swaps their listener
     * and data.
     */
    private var currencyAdapter: DepositOnChainPageAdapter = DepositOnChainPageAdapter()
    private var networkIndicatorAdapter: IndicatorAdapter = IndicatorAdapter()
    private var networkAdapter: DepositOnChainPageAdapter = DepositOnChainPageAdapter()

    /**
     * Set to the first currency item when the currency list is built, then changed on each
     * currency click.
     */
    private var selectedCurrency: DepositOnChainItemAdapter.OnChainEntity? = null
    /**
     * Reset to the first network item each time setupNetworks builds a non-empty list, and changed
     * on each network click. showCurrencyConverter refuses to open while it is null.
     */
    private var selectedNetwork: DepositOnChainItemAdapter.OnChainEntity? = null
    /**
     * Receives the activity the discount component reports as selected; setSelectedRechAct ignores
     * null, so a null report keeps the previous value.
     */
    private var selectedRechAct: RechargeConfigOutput.RechAct? = null

    /**
     * Sends the whole activity list with the fixed "onChainPayment" tag and an optional extra
     * string. It runs after each activity reload and, with the default empty string, from
     * resendPayment.
     */
    private fun sendPaymentEvent(s: String = "") {
        binding.discountComponent.refreshDiscounts(rechActs, "onChainPayment", s)
    }

    /**
     * 點擊優惠項目Dialog, 選擇"促銷活動區"
     * @param rechAct : 活動
     * @param realSubTitle ："促銷活動區"
     */
    private fun displayPromotionDialog(rechAct: RechargeConfigOutput.RechAct, realSubTitle: String) {
        // A new dialog is created on every call and shown on the child fragment manager, so it is
        // tied to this fragment's lifecycle.
        val dialogFragment = DepositPromotionSpecifiedGameDialog()
        dialogFragment.setRechAct(rechAct)
        dialogFragment.setSuffix(realSubTitle)
        dialogFragment.show(childFragmentManager, "DepositPromotionSpecifiedGameDialog")
    }

    /**
     * 點擊優惠項目Dialog, 打開優惠券展示項目
     * @param rechAct : 活動
     * @param position ：位置
     */
    private fun displayCouponDialog(rechAct: RechargeConfigOutput.RechAct, position: Int) {
        // The click position from the discount component arrives here already converted to Int and
        // selects the voucher page to open.
        val dialogFragment = DepositVoucherSpecifiedGameDialog()
        dialogFragment.setRechAct(rechAct)
        dialogFragment.setPageIndex(position)
        dialogFragment.show(childFragmentManager, "DepositVoucherSpecifiedGameDialog")
    }

    /**
     * 點擊優惠項目Dialog, 選擇 "Bet Tokens" 打開展示項目
     * @param rechAct : 活動
     * @param position ：位置
     */
    private fun displayTokenDialog(rechAct: RechargeConfigOutput.RechAct, position: Int) {
        // The bet-token dialog takes its activity and prize index as properties rather than
        // setters; the position picks the prize.
        val dialogFragment = DepositBetTokenSpecifiedGameDialog()
        dialogFragment.rechAct = rechAct
        dialogFragment.prizeIndex = position
        dialogFragment.show(childFragmentManager, "DepositBetTokenSpecifiedGameDialog")
    }

    /**
     * 顯示優惠詳情Dialog
     */
    private fun displayDetailsDialog() {
        // The Details type selects which content DepositDiscountDetailsDialog shows;
        // observeRedemption reuses the same dialog with the Success and Error types.
        val dialogFragment = DepositDiscountDetailsDialog(DepositDiscountDetailsDialog.Type.Details)
        dialogFragment.show(childFragmentManager, "DepositDiscountDetailsDialog.Type.Details")
    }

    /**
     * Builds the redeem request from the order number, as a string, and the activity id, as an
     * Int. The result comes back asynchronously through redemptionFlow and is handled in
     * observeRedemption.
     */
    private fun redeemVoucher(
        userOrder: OnChainRechActAndOrderListOutput.Order,
        rechAct: RechargeConfigOutput.RechAct
    ) {
        val vm = financeViewModel
        val input = RedemptionRedeemInput()
        input.orderNo = userOrder.orderNo.toString()
        input.activityId = rechAct.id.toInt()
        vm.redeemRedemption(input)
    }

    // 設置選中的活動
    private fun setSelectedRechAct(it: RechargeConfigOutput.RechAct?) {
        // A null selection is ignored, so the last real selection remains.
        if (it != null) {
            selectedRechAct = it
        }
    }

    // 點擊複製按鈕，將地址複製到剪貼板上
    private fun copyAddressOnClick(view: FragmentOnChainDepositBinding, it: View?) {
        // Copies whatever the address TextView currently shows, which displayAddress fills with
        // the colored address text.
        copyToClipboard(view.tvSelectNetworkText)
    }

    // 點擊轉換貨幣按鈕，彈出貨幣轉換框
    private fun onConvertClick(it: View?) {
        showCurrencyConverter()
    }

    // 設置view上所有的點擊事件
    fun FragmentOnChainDepositBinding.setupClickListeners() {
        // 複製地址
        tvCopy.setOnClickListener {
            // The extension receiver is passed along so the handler can reach the address view.
            copyAddressOnClick(this@setupClickListeners, it)
        }

        // 點擊轉換貨幣按鈕，彈出貨幣轉換框
        tvConvert.setOnClickListener {
            onConvertClick(it)
        }
    }

    // 折扣view所有点击事件
    fun FragmentOnChainDepositBinding.setupDiscountListeners() {
        val component = binding.discountComponent
        component.listener = (object : DepositDiscountComponent.Listener {
            // Converts the component's offset report into an absolute position for the host. The
            // result is the fragment view's y plus h times i, for example y 200, h 50 and i 3 give
            // 350. When the view no longer exists, 0 is used as the top.
            override fun onOffsetChange(i: Int, h: Int) {
                val fragmentView = this@OnChainDepositFragment.view
                val top = if (fragmentView != null) {
                    fragmentView.y.toInt()
                } else {
                    0
                }
                listener?.onOffsetChanged(top + (h * i))
            }
        })
        // Each component callback is routed to the matching dialog helper; the voucher and token
        // positions are converted with toInt first.
        component.setOnShowDialog { rechAct, realSubTitle ->
            displayPromotionDialog(rechAct, realSubTitle)
        }
        component.setOnShowVoucherDialog { rechAct, position ->
            displayCouponDialog(rechAct, position.toInt())
        }
        component.setOnShowTokenDialog { rechAct, position ->
            displayTokenDialog(rechAct, position.toInt())
        }
        component.setOnShowDetailsDialog {
            displayDetailsDialog()
        }
        // Redemption requests from the component go to redeemVoucher, whose outcome
        // observeRedemption handles.
        component.setOnRedemption { userOrder, rechAct ->
            redeemVoucher(userOrder, rechAct)
        }
        // The component reports its selected activity here; null values do not clear the stored
        // one.
        component.setOnSelectRechAct {
            setSelectedRechAct(it)
        }
    }

    // 充值活動與訂單列表
    fun observeRechActs() {

        // launch(this) collects the flow on this fragment's behalf. A Success with null data is
        // reported as a default ErrorOutput, and only success == true counts as success, so a null
        // success flag takes the error branch.
        financeViewModel.rechActFlow.launch(this) { result: RepoApiResult<OnChainRechActAndOrderListOutput> ->
            when (result) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Success -> {
                    listener?.hideLoading()
                    val res: OnChainRechActAndOrderListOutput? = result.data
                    if(res == null){
                        val err: ErrorOutput = ErrorOutput()
                        showRechActError(err)
                        return@launch
                    }
                    if(res.success == true){
                        val t = res.t
                        if(t != null){
                            val rechActivityDefaultList = t.rechActivityDefaultList
                            if(rechActivityDefaultList != null){
                                // Replaced in place rather than reassigned, because the same list
                                // object is handed to the discount component. Every checked flag
                                // is cleared so the component starts with no activity chosen.
                                rechActs.clear()
                                rechActs.addAll(rechActivityDefaultList)
                                rechActs.forEach { it.checked = false }
                                sendPaymentEvent()
                            }

                            val onChainRechargeOrderList = t.onChainRechargeOrderList
                            if(onChainRechargeOrderList != null){
                                // The order list is forwarded independently of the activity list;
                                // either one may be absent without affecting the other.
                                binding.discountComponent.setOrderList(onChainRechargeOrderList)
                            }

                        }
                    }else{
                        val err: ErrorOutput = res.errorOutput
                        showRechActError(err)
                    }
                }
                is RepoApiResult.Error -> {
                    val err: ErrorOutput = result.error
                    showRechActError(err)
                }
            }
        }

        // The V2 response is converted to the V1 shape with toV1Date and then handled exactly like
        // the V1 flow, writing the same rechActs list. initView and observeRedemption request only
        // one of the two, depending on isEnableNewActivity.
        financeViewModel.rechActV2Flow.launch(this) { result: RepoApiResult<OnChainRechActAndOrderListV2Output> ->
            when (result) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Success -> {
                    listener?.hideLoading()
                    val res: OnChainRechActAndOrderListV2Output? = result.data
                    if(res == null){
                        val err: ErrorOutput = ErrorOutput()
                        showRechActV2Error(err)
                        return@launch
                    }
                    if(res.success == true){
                        val resV1 = res.toV1Date()
                        val t = resV1.t
                        if(t != null){
                            val rechActivityDefaultList = t.rechActivityDefaultList
                            if(rechActivityDefaultList != null){
                                rechActs.clear()
                                rechActs.addAll(rechActivityDefaultList)
                                rechActs.forEach { it.checked = false }
                                sendPaymentEvent()
                            }

                            val onChainRechargeOrderList = t.onChainRechargeOrderList
                            if(onChainRechargeOrderList != null){
                                binding.discountComponent.setOrderList(onChainRechargeOrderList)
                            }

                        }
                    }else{
                        val err: ErrorOutput = res.errorOutput
                        showRechActV2Error(err)
                    }
                }
                is RepoApiResult.Error -> {
                    val err: ErrorOutput = result.error
                    showRechActV2Error(err)
                }
            }
        }
    }

    /**
     * Hides the loading indicator before reporting, so an error never leaves the spinner showing.
     */
    private fun showRechActError(err: ErrorOutput) {
        listener?.hideLoading()
        listener?.showError(err)
    }
    private fun showRechActV2Error(err: ErrorOutput) {
        listener?.hideLoading()
        listener?.showError(err)
    }

    // 獲取 用戶錢包地址
    fun observeWalletAddress() {

        // A successful response with a null address still calls displayAddress with an empty
        // string. Any exception thrown while handling the success is turned into a default
        // ErrorOutput and reported like a server error.
        financeViewModel.walletAddressFlow.launch(this) { result: RepoApiResult<OnChainWalletAddressOutput> ->
            when (result) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Success -> {
                    listener?.hideLoading()
                    try {
                        val res: OnChainWalletAddressOutput? = result.data
                        if(res == null){
                            val err: ErrorOutput = ErrorOutput()
                            showWalletError(err)
                            return@launch
                        }
                        if(res.success == true){
                            val t = res.t
                            // Shows the address text and regenerates the QR code from the same
                            // string.
                            displayAddress(t ?: "")
                        }else{
                            val err: ErrorOutput = res.errorOutput
                            showWalletError(err)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val err: ErrorOutput = ErrorOutput()
                        showWalletError(err)
                    }
                }
                is RepoApiResult.Error -> {
                    val err: ErrorOutput = result.error
                    showWalletError(err)
                }
            }
        }
    }

    /**
     * Logs the failure, hides loading and forwards the error to the host.
     */
    private fun showWalletError(err: ErrorOutput) {
        Timber.e("獲取 用戶錢包地址 失敗!!!")
        listener?.hideLoading()
        listener?.showError(err)
    }

    // 獲取 充值配置項
    private fun observeRechargeConfig() {

        // Nothing in this fragment requests the config; this only reacts to whatever
        // rechargeConfigFlow emits. An exception anywhere in the success handling, including
        // inside setupCurrencies, ends in showConfigError.
        financeViewModel.rechargeConfigFlow.launch(this) { result: RepoApiResult<RechargeConfigOutput> ->
            when (result) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Success -> {
                    listener?.hideLoading()
                    try {
                        val res: RechargeConfigOutput? = result.data
                        if(res == null){
                            val err: ErrorOutput = ErrorOutput()
                            showConfigError(err)
                            return@launch
                        }
                        if(res.success == true){
                            // Stored globally before the pickers are built, because setupNetworks,
                            // selectToken and showCurrencyConverter read the config from
                            // MoneyManager rather than from this response. A null token list
                            // becomes an empty one.
                            MoneyManager.rechargeConfig = res.t
                            val tokens = MoneyManager.rechargeConfig?.cryptoTokens ?: ArrayList()
                            // An empty token list makes setupCurrencies index tokenList[0], which
                            // throws; the exception lands in the catch below.
                            binding.setupCurrencies(tokens.toMutableList())
                        }else{
                            val err: ErrorOutput = res.errorOutput
                            showConfigError(err)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val err: ErrorOutput = ErrorOutput()
                        showConfigError(err)
                    }
                }
                is RepoApiResult.Error -> {
                    val err: ErrorOutput = result.error
                    showConfigError(err)
                }
            }
        }
    }

    /**
     * Unlike the other error handlers, this one only logs and hides loading; the ErrorOutput is
     * not passed to the host's showError.
     */
    private fun showConfigError(err: ErrorOutput) {
        Timber.e("獲取 充值配置 失敗!!!")
        listener?.hideLoading()
    }

    // 優惠券兌換結果
    fun observeRedemption() {

        // On success it shows the success dialog, refreshes the discount component and requests
        // the activities again through the same V1/V2 switch used in initView. The reloaded list
        // then arrives through observeRechActs.
        financeViewModel.redemptionFlow.launch(this) { result: RepoApiResult<BaseOutput> ->
            when (result) {
                is RepoApiResult.Loading -> {
                    listener?.showLoading()
                }
                is RepoApiResult.Success -> {
                    listener?.hideLoading()
                    val res: BaseOutput? = result.data
                    if(res == null){
                        val err: ErrorOutput = ErrorOutput()
                        showRedemptionError(err)
                        return@launch
                    }
                    if(res.success == true){
                        // 优惠券兑换 成功！！！
                        DepositDiscountDetailsDialog(DepositDiscountDetailsDialog.Type.Success)
                            .show(childFragmentManager, "DepositDiscountDetailsDialog.Type.Success")
                        binding.discountComponent.refresh()
                        // 刷新
                        if (AppConfigManager.isEnableNewActivity){
                            financeViewModel.loadRechActsV2()
                        } else {
                            financeViewModel.loadRechActs()
                        }
                    }else{
                        val err: ErrorOutput = res.errorOutput
                        showRedemptionError(err)
                    }
                }
                is RepoApiResult.Error -> {
                    val err: ErrorOutput = result.error
                    showRedemptionError(err)
                }
            }
        }
    }

    /**
     * Codes 400 and 2346 show the server message in a HintDialog whose close action re-sends the
     * payment event to the discount component. Any other code opens the error dialog with the
     * message, falling back to the unknownError string when the message is null or blank.
     */
    private fun showRedemptionError(err: ErrorOutput) {
        listener?.hideLoading()
        val code = err.code
        if(code == 400 || code == 2346){
            // 提示框關閉後重新送出活動資料
            HintDialog(err.msg.toString()) {
                resendPayment()
            }.show(childFragmentManager, "HintDialog")
        }else{
            val rawMsg = err.msg ?: ""
            val msg = if(rawMsg.isBlank()){
                this@OnChainDepositFragment.context?.getString(StringRes.unknownError)
            } else {
                rawMsg
            }
            val dialog = DepositDiscountDetailsDialog(DepositDiscountDetailsDialog.Type.Error, msg)
            dialog.show(childFragmentManager, "DepositDiscountDetailsDialog.Type.Error")
        }
    }

    private fun resendPayment() {
        sendPaymentEvent()
    }

    /**
     * The clip has no label and holds the view's current text, after which a centered long toast
     * confirms the copy.
     */
    fun copyToClipboard(text: TextView) {
        val clipboardManager = text.context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, text.text))
        ToastUtil.showCenteredLongToast(text.context, text.context?.getString(StringRes.copiedToClipboard))
    }

    /**
     * The QR bitmap is 98dp square, converted to pixels with dpInt. An encoding failure is only
     * printed, so the view keeps whatever image it already had.
     */
    fun showQrCode(view: ImageView, content: String) {
        try {
            val encoder = BarcodeEncoder()
            val w = dpInt(98f)
            val h = dpInt(98f)
            view.setImageBitmap(encoder.encodeBitmap(content, BarcodeFormat.QR_CODE, w, h))
        } catch (ex: WriterException) {
            ex.printStackTrace()
        }
    }

    /**
     * 顯示錢包地址及二維碼
     * @param newAddress ：地址
     */
    fun displayAddress(newAddress: String) {
        // The color comes from a resource named "skinPrimary" plus the current skin style. It
        // falls back to 0, which is fully transparent, when there is no context or no such
        // resource.
        val addressView = binding.tvSelectNetworkText
        val color = context?.getColorResource(
            "skinPrimary${SystemSettingsManager.getSkinStyle()}") ?: 0
        addressView.text = newAddress.buildColoredAddress(color)
        showQrCode(binding.ivDepositAddress, newAddress)
    }

    /**
     * 取出括號內的網絡名稱, 沒有括號時返回原字串
     * @param input : 協議名稱
     */
    fun extractProtocolName(input: String): String {
        // Non-greedy and only the first match is used. "USDT (TRC20)" gives "TRC20", "A (B) (C)"
        // gives "B", "X ()" gives an empty string, and text without parentheses is returned
        // unchanged.
        val regex = "\\((.*?)\\)".toRegex()
        return regex.find(input)?.groupValues?.get(1) ?: input
    }

    /**
     * 钱包地址前三、中间三、后三个字符上色
     * @param colors : 颜色
     */
    fun String.buildColoredAddress(colors: Int): SpannableStringBuilder {
        // Spans are added by length. Lengths 3 to 5 color only the first three characters, 6 to 8
        // add the last three, and 9 or more add three around the middle. For length 34 the center
        // is 17, so the middle span covers 16 to 19. For length 9 the center is 4, giving 3 to 6,
        // so the three spans touch and cover the whole string. A string shorter than 3 gets no
        // spans.
        val length = this.length
        val builder = SpannableStringBuilder(this)
        builder.apply {
            if (length >= 3) {
                // 前3个字符颜色
                setSpan(
                    ForegroundColorSpan(colors),
                    0,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (length >= 6) {
                // 后3个字符颜色
                setSpan(
                    ForegroundColorSpan(colors),
                    length - 3,
                    length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            if (length >= 9) {
                // 中间3个字符颜色
                val center = length / 2
                // Keeps the middle span from overlapping the first or last three characters.
                // Length 10 gives center 5 and a span of 4 to 7, which ends exactly where the last
                // span starts.
                if (center - 1 >= 3 && center + 2 <= length - 3) {
                    setSpan(
                        ForegroundColorSpan(colors),
                        center - 1,
                        center + 2,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return builder
    }

    /**
     * The "ph" country theme recolors texts, dividers and the address container with
     * appearance-suffixed resources. All themes then get the same sizes, margins, QR border,
     * night-mode mask and underlined convert text.
     */
    fun FragmentOnChainDepositBinding.applyStyle() {
        val globals = AppGlobals
        if (globals.countryTheme == "ph") {
            // ph 文本颜色
            tvSelectCurrency.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            tvSelectNetwork.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            tvDepositAddress.setTextColorRes("ph_primary_text".addAppearanceSuffix())
            tvOnChainTip.setTextColorRes("ph_secondary_text".addAppearanceSuffix())
            clDepositAddressContainer.setBackgroundDrawableRes("bg_8_radius_spinner_layout".addAppearanceSuffix().addSkinColorSuffix())
            if (globals.appearanceStyle == AppearanceStyle.NIGHT) {
                tvSelectNetworkText.setTextColor(Color.WHITE)
            }

            vCurrencyDivider.setBackgroundColorRes("ph_all_area_divider".addAppearanceSuffix())
            vNetworkDivider.setBackgroundColorRes("ph_all_area_divider".addAppearanceSuffix())
        }

        // 币种
        tvSelectCurrency.setMargins(dpInt(16f), dpInt(16f))
        // This height is only initial: setupCurrencies and setupNetworks later set 52dp for a
        // single page or 104dp for more.
        rvSelectCurrency.setSize(height = dpInt(104f))

        // 网络
        tvSelectNetwork.setMargins(dpInt(16f), dpInt(16f))
        rvSelectNetwork.setSize(height = dpInt(104f))

        // 地址
        tvDepositAddress.setMargins(dpInt(16f), dpInt(16f))
        // qr
        val qr = ivDepositAddress
        qr.setSize(dpInt(120f), dpInt(120f))
        qr.setMargins(dpInt(2f))

        // 二维码外框
        val border = vQrCodeBorder
        border.setSize(dpInt(100f), dpInt(100f))
        // The QR frame has a 4dp corner radius and a 1dp stroke, white in night mode and light
        // grey otherwise.
        val t1 = GradientDrawable()
        t1.shape = GradientDrawable.RECTANGLE
        t1.cornerRadius = dpFloat(4f)
        if(globals.appearanceStyle == AppearanceStyle.NIGHT){
            t1.setStroke(dpInt(1f), Color.parseColor("#FFFFFF"))
        } else {
            t1.setStroke(dpInt(1f), Color.parseColor("#E5EAEC"))
        }
        border.background = t1

        // 遮罩
        val mask = ivQrCodeMask
        mask.setSize(dpInt(120f), dpInt(120f))
        // The mask is shown only in night mode; its 12dp skin-colored stroke, added below, is
        // drawn whether or not it is visible.
        mask.visibility = if(globals.appearanceStyle == AppearanceStyle.NIGHT){
            View.VISIBLE
        } else {
            View.GONE
        }

        val t2 = GradientDrawable()
        t2.shape = GradientDrawable.RECTANGLE
        t2.setStroke(dpInt(12f), mask.context.getColorResource("ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()) ?: 0)
        mask.background = t2

        tvMinAmount.setMargins(dpInt(12f), dpInt(8f), dpInt(12f))

        tvOnChainTip.setMargins(dpInt(12f), dpInt(4f), dpInt(12f))

        tvExchangeRate.setMargins(dpInt(12f), dpInt(4f), dpInt(12f))

        // A second margin call on tvMinAmount; it runs after the one above with a 4dp top instead
        // of 8dp.
        tvMinAmount.setMargins(dpInt(12f), dpInt(4f), dpInt(12f))

        clDepositAddressContainer.setMargins(left = dpInt(12f), right = dpInt(12f))

        hsvDepositAddress.setMargins(left = dpInt(12f), right = dpInt(12f))

        tvCopy.setMargins(right = dpInt(12f))
        // Under the "ph" theme the copy button gets a rounded skin-colored background. Other
        // themes only tint its text with the skin primary color, which falls back to 0 when
        // missing.
        if(globals.countryTheme == "ph"){
            val phBg = GradientDrawable()
            phBg.shape = GradientDrawable.RECTANGLE
            phBg.cornerRadius = dpFloat(12f)
            phBg.setColor(tvCopy.context.getColorResource("ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()) ?: 0)
            tvCopy.background = phBg

        } else {
            val mContext = tvCopy.context
            val skinPrimaryStyleId = "skinPrimary${SystemSettingsManager.getSkinStyle()}"
            val color = mContext.getColorResource(skinPrimaryStyleId) ?: 0
            tvCopy.setTextColor(color)
        }

        tvConvert.setMargins(dpInt(12f), dpInt(4f), dpInt(12f))
        val text = tvConvert.text.toString()
        val spannableString = SpannableString(text)
        // The underline spans the current text, so it must run after the convert label's text is
        // set; flag 0 applies no extra span flags.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        tvConvert.text = spannableString
    }

    private fun dpFloat(dp: Float): Float {
        // Scales by the screen density with no rounding.
        return dp * DensityUtils.density()
    }

    // 小於 1px 的正值取 1px
    private fun dpInt(dp: Float): Int {
        // With a density of 0.4, 1dp gives 0.4px, which would round to 0 and is forced to 1
        // instead. Zero and negative values just round.
        val px = dp * DensityUtils.density()
        return if(px > 0f && px < 1f){
            1f.roundToInt()
        }else{
            px.roundToInt()
        }
    }

    /**
     * 點擊圖標按鈕, 彈出貨幣轉換框
     */
    fun showCurrencyConverter() {
        // The network stays null until setupNetworks has built at least one network item.
        if (selectedNetwork == null) {
            ToastUtil.showCenteredLongToast(context, "Please select a network first.")
            return
        }

        val configs = MoneyManager.rechargeConfig?.onChainRechCfgs
        // Filters by currency title, then takes the first config whose protocol name equals the
        // network title. config is null when the recharge config or its list is absent, or when
        // nothing matches.
        val config = configs
            ?.filter { it.token == selectedCurrency?.title }
            ?.sortedWith(OnChainRechConfigSortComparatorC())
            ?.firstOrNull {
                val protocolName = it.protocol?.let { p -> extractProtocolName(p) }
                protocolName == selectedNetwork?.title
            }

        if (config == null) {
            ToastUtil.showCenteredLongToast(context, "Could not get exchange rate.")
            return
        }
        // Fields missing from the matched config or app config fall back to "USDT", "PHP" and a
        // rate of "1.0"; the rate is passed on as a string.
        val cryptoName = config.token ?: "USDT"
        val fiatName = AppConfigManager.appConfig.currency?.currency ?: "PHP"
        val exchangeRateStr = config.cryptoExchangeRate ?: "1.0"
        val converterDialog = CurrencyConverterDialog.create(
            cryptoName,
            fiatName,
            exchangeRateStr
        )
        converterDialog.show(childFragmentManager, "CurrencyConverterDialog")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is taken from the host context here, so a host that does not implement
        // OnDepositListener fails at attach time with a RuntimeException.
        if (context is OnDepositListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * 钱包币种Block
     * @param tokenList: 币种列表
     */
    fun FragmentOnChainDepositBinding.setupCurrencies(tokenList: MutableList<RechargeConfigOutput.CryptoToken>) {
        // Currencies are sorted with CryptoTokenSortComparator before items are built, so index 0
        // is the first token after sorting and becomes the default selection.
        if (tokenList.size > 1) {
            tokenList.sortWith(CryptoTokenSortComparator())
        }
        rvCurrencyIndicator.layoutManager = LinearLayoutManager(this.root.context, RecyclerView.HORIZONTAL, false)

        val layoutManager = LinearLayoutManager(this.root.context, RecyclerView.HORIZONTAL, false)
        val rv = rvSelectCurrency
        rv.layoutManager = layoutManager
        val snapHelper: SnapHelper = OffsetSnapHelper()
        snapHelper.attachToRecyclerView(rv)
        // Once scrolling settles, the index of the snapped page selects the matching indicator
        // dot.
        rv.addOnScrollListener(SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : CenterIndexListener {
            override fun onCenterIndexChanged(index: Int) {
                this@OnChainDepositFragment.currencyIndicatorAdapter.select(index)
            }
        }))

        // A currency click rebuilds the network list for that token and shows the address and
        // amounts for its first config. The token is found by matching its name against the item
        // title, and first throws when there is no match.
        currencyAdapter.listener = object : DepositOnChainPageAdapter.OnEntityClickListener {
            override fun onEntityClick(item: DepositOnChainItemAdapter.OnChainEntity) {
                selectedCurrency = item
                currencyAdapter.updateSelection(item)
                val token = tokenList.first { it.token == item.title }
                this@setupCurrencies.setupNetworks(token)
                selectToken(token)
            }
        }
        rv.adapter = currencyAdapter

        val pages = ArrayList<DepositOnChainPageAdapter.OnChainPageEntity>()
        val items = ArrayList<DepositOnChainItemAdapter.OnChainEntity>()
        tokenList.forEachIndexed { i, t ->
            val c = DepositOnChainItemAdapter.OnChainEntity()
            c.title = t.token ?: ""
            // This equals i / 6 for every non-negative i: i 5 gives 0, i 7 gives 1 and i 13 gives
            // 2. It matches the chunked(6) split below, so 8 tokens make pages of 6 and 2.
            c.pageIndex = if(i < 6) 0 else i / 6
            c.type = 1
            c.isSelected = i == 0
            if (i == 0) {
                selectedCurrency = c
            }
            items.add(c)
        }

        val chunks = items.chunked(6)
        for(chunk in chunks){
            val page = DepositOnChainPageAdapter.OnChainPageEntity(chunk)
            pages.add(page)
        }

        currencyAdapter.setData(pages)

        // One page uses a 52dp height; anything else, including zero pages, uses 104dp and shows
        // the indicator.
        if(pages.size == 1){
            rv.setSize(height = dpInt(52f))

        } else {
            rv.setSize(height = dpInt(104f))
        }

        rvCurrencyIndicator.visibility = if (pages.size == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // A new indicator replaces the field, so the scroll listener above, which reads the field,
        // drives this one.
        val adapter = IndicatorAdapter()
        adapter.setPageCount(pages.size)
        currencyIndicatorAdapter = adapter
        rvCurrencyIndicator.adapter = adapter


        // The network RecyclerView's layout manager, snap helper and scroll listener are set up
        // here, not in setupNetworks, which only changes its adapter and data.
        val layoutManager2 = LinearLayoutManager(this.root.context, RecyclerView.HORIZONTAL, false)
        val rv1 = rvSelectNetwork
        rv1.layoutManager = layoutManager2
        val snapHelper2: SnapHelper = OffsetSnapHelper()
        snapHelper2.attachToRecyclerView(rv1)
        rv1.addOnScrollListener(SnapOnScrollListener(snapHelper2, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : CenterIndexListener {
            override fun onCenterIndexChanged(index: Int) {
                this@OnChainDepositFragment.networkIndicatorAdapter.select(index)
            }
        }))


        // Shows the first sorted token's networks and details by default; this requires a
        // non-empty list.
        setupNetworks(tokenList[0])
        selectToken(tokenList[0])
    }

    /**
     * 网络协议Block
     * @param tokenEntity: 币种
     */
    fun FragmentOnChainDepositBinding.setupNetworks(tokenEntity: RechargeConfigOutput.CryptoToken) {

        // Networks are sorted with OnChainRechConfigSortComparator, while selectToken sorts the
        // same configs with OnChainRechConfigSortComparatorB. An absent config gives an empty list
        // and no network pages.
        val configs = MoneyManager.rechargeConfig?.onChainRechCfgs
            ?.filter { it.token == tokenEntity.token }
            ?.sortedWith(OnChainRechConfigSortComparator())
            ?: ArrayList()

        val rv1 = rvSelectNetwork
        // The click listener captures this token, so clicks on network items always refer to the
        // currency shown when the list was built.
        networkAdapter.listener = object : DepositOnChainPageAdapter.OnEntityClickListener {
            override fun onEntityClick(item: DepositOnChainItemAdapter.OnChainEntity) {
                selectedNetwork = item
                networkAdapter.updateSelection(item)
                selectToken(tokenEntity, item)
            }
        }
        rv1.adapter = networkAdapter

        val items = ArrayList<DepositOnChainItemAdapter.OnChainEntity>()
        configs.forEachIndexed { i, t ->
            val c = DepositOnChainItemAdapter.OnChainEntity()
            // The title is only the bracketed protocol name. selectToken and showCurrencyConverter
            // find configs by comparing it with extractProtocolName of each config's protocol, so
            // two configs sharing that name resolve to whichever comes first after sorting.
            c.title = t.protocol?.let { extractProtocolName(it) } ?: ""

            c.pageIndex = if(i < 6) 0 else i / 6
            c.type = 2
            c.isSelected = i == 0
            if (i == 0) {
                selectedNetwork = c
            }
            items.add(c)
        }

        val pages = ArrayList<DepositOnChainPageAdapter.OnChainPageEntity>()
        val chunks = items.chunked(6)
        for(chunk in chunks){
            val page = DepositOnChainPageAdapter.OnChainPageEntity(chunk)
            pages.add(page)
        }

        networkAdapter.setData(pages)

        if(pages.size == 1){
            rv1.setSize(height = dpInt(52f))

        } else {
            rv1.setSize(height = dpInt(104f))
        }

        rvNetworkIndicator.visibility = if (pages.size == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val adapter = IndicatorAdapter()
        adapter.setPageCount(pages.size)
        networkIndicatorAdapter = adapter
        rvNetworkIndicator.adapter = adapter

    }

    /**
     * 依選擇的幣種與網絡更新地址、最低金額與匯率
     * @param tokenEntity: 币种
     * @param blockChain: 网络, 為空時取第一個
     */
    private fun selectToken(tokenEntity: RechargeConfigOutput.CryptoToken, blockChain: DepositOnChainItemAdapter.OnChainEntity? = null){

        // With no network given, the first config after sorting is used; otherwise the first whose
        // extracted protocol name equals the item title.
        val configs = MoneyManager.rechargeConfig?.onChainRechCfgs
            ?.filter { it.token == tokenEntity.token }
            ?.sortedWith(OnChainRechConfigSortComparatorB())
            ?: ArrayList()

        // No configs, or no matching network, throws inside this block. The error is only logged,
        // so the address, minimum and rate keep their previous values.
        try {
            val config: RechargeConfigOutput.OnChainRechConfig = blockChain?.let { b ->
                configs.first { c ->
                    val protocolName = c.protocol?.let { p -> extractProtocolName(p) }
                    protocolName == b.title
                }
            } ?: configs[0]

            // An address in the config is shown directly. Otherwise it is requested by chain and
            // token, and the reply reaches the screen through observeWalletAddress and
            // displayAddress.
            if(config.address?.isNotEmpty() == true){
                displayAddress(config.address ?: "")

            } else {
                financeViewModel.loadWalletAddress(config.chain ?: "", config.token ?: "")
            }

            // String templates print "null" for a missing minimum or token. The rate has trailing
            // zeros trimmed by NumberUtils and also prints "null" when absent.
            binding.tvMinAmount.text = "${getString(StringRes.minimumDeposit)}: ${config.minMoney} ${config.token}"
            binding.tvExchangeRate.text = "${getString(StringRes.exchangeRate)}: ${config.cryptoExchangeRate?.let { NumberUtils.trimZeros(it) }}"

        } catch (ex: Exception) {
            Timber.e(ex, "Error on item selected in currency spinner.")
        }
    }

    /**
     * Styles and listeners are set first, then all four collectors start before the activity
     * request, so its responses reach observeRechActs. The recharge config is not requested here.
     */
    override fun FragmentOnChainDepositBinding.initView() {
        applyStyle()
        setupClickListeners()
        setupDiscountListeners()

        observeRechargeConfig()
        observeRechActs()
        observeWalletAddress()
        observeRedemption()

        if (AppConfigManager.isEnableNewActivity){
            financeViewModel.loadRechActsV2()
        } else {
            financeViewModel.loadRechActs()
        }
    }

    fun scrollContentTo(offset: Int) {
        // Only vertical scrolling: x is fixed at 0 and the offset is the target y.
        binding.scrollView.smoothScrollTo(0, offset)
    }

    /**
     * The host's side of this fragment: loading and error display, plus the absolute offsets
     * computed from discount component changes.
     */
    interface OnDepositListener {
        fun showError(err: ErrorOutput)
        fun hideLoading()
        fun showLoading()
        fun onOffsetChanged(offset: Int)
    }

}
