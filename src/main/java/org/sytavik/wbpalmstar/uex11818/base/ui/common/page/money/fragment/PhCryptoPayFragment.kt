/*
 * Runs a crypto deposit form: the user enters a fiat amount, sees its USDT value and rebate,
 * enters a transaction hash and picks a voucher image, then submits. A RechConfig arrives through
 * rechargeConfigFlow or setPayType and is used only when its pay type matches the "type" argument.
 * It sets the limits, quick-amount chips and payee/remark rows, and clears the inputs. Typing in
 * editVcMoney2 updates depositMoney and, through refreshConversion, edVcMoney2, whose watcher
 * recomputes the rebate text. A matching payTypeSelectionFlow emission validates the form and
 * uploads voucherFile; a successful upload calls submitOrder, and a successful save finishes the
 * activity. The host must implement ScrollPositionListener, or onAttach throws.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import app.recharge2.QuickRechargeAdapter
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import base.BaseFragment
import app.core.AppGlobals
import databinding.FragmentPhCryptoPayBinding
import databinding.ItemPaymentInfoBinding
import decoration.SpacingItemDecoration
import px.viewBinding as binding
import delegate.financeViewModel
import delegate.mainViewModel
import delegate.userViewModel
import app.deposit.dialog.DepositBetTokenSpecifiedGameDialog
import app.deposit.dialog.DepositPromotionSpecifiedGameDialog
import app.deposit.dialog.DepositVoucherDialog
import app.dialog.ConfirmDialog
import app.dialog.HintDialog
import app.chat.DensityUtils
import engine.ImageEngines
import app.entity.QuickRechargeEntity as RechargeItemEntity
import ext.collectIn
import app.coroutine.getColorByName as getColor
import viewext.getResId as getResourceId
import app.coroutine.setBackgroundColorByName as setBackgroundColorRes
import viewext.setBackgroundDrawableRes
import extension.setMargins
import extension.setPaddingStart
import extension.setSize
import viewext.setTextColorRes
import by.kirich1409.viewbindingdelegate.CreateMethod
import app.listener.ChipClickListener
import loading.LoadingUtil as LoadingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CryptoSaveInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.DepositDiscountComponent
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.NewMoneyCreditUploadComponent
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.recharge3.QrCodeDialogFragment
import resource.R
import preview.ImagePreviewDialog as MoneyApplyScreenshotViewDialog
import util.InputLengthLimiter as FormatWatcher
import app.util.NumberFormatUtil
import app.util.NumberUtils
import util.PaymentEventRecorder
import util.PictureStyleHelper as SelectorStyleProvider
import app.util.ToastUtil
import util.amountFormat
import app.util.WalletNavigator
import app.viewmodel.RechargeViewModel2 as FinanceViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel
import viewmodel.ViewModelFactory
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.RoundingMode
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt
import top.zibin.luban.Luban
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.utils.DateUtils
import androidx.core.content.ContextCompat
import androidx.core.view.children

/**
 * State shared across the callbacks lives in the fields below; rechConfig, voucherFile,
 * depositMoney and selectedRechAct together make up the order that submitOrder sends.
 */
class PhCryptoPayFragment : BaseFragment() {
    private val mainViewModel: MainViewModel by mainViewModel()
    private val userViewModel: UserViewModel by userViewModel(ViewModelFactory.getInstance())
    /**
     * Supplies the pay config, the submit trigger (payTypeSelectionFlow), the promotion list and
     * the crypto save result flows used below.
     */
    private val financeViewModel: FinanceViewModel by financeViewModel(ViewModelFactory.getInstance())
    /**
     * Set in onAttach and only used to forward scroll offsets reported by the deposit discount
     * component.
     */
    private var listener: ScrollPositionListener? = null
    val binding: FragmentPhCryptoPayBinding by binding(CreateMethod.INFLATE)
    /**
     * Amount sent by submitOrder. Only the editVcMoney2 watcher writes it, so it keeps its last
     * value when the text is cleared or exceeds maxMoney.
     */
    private var depositMoney = 0.0
    private var paymentAdapter = QuickRechargeAdapter()
    /**
     * Replaced by every config whose pay type matches; computeExchangeAmount,
     * computeNegativeRebate, refreshConversion and submitOrder all read it.
     */
    private var rechConfig = RechargeConfigOutput.RechConfig()
    private var rechActs = mutableListOf<RechargeConfigOutput.RechAct>()
    /**
     * Rebate texts written by the edVcMoney2 watcher and read by refreshRebateDisplay; each starts
     * as a formatted zero.
     */
    private var negativeRebateText = "0".amountFormat()
    private var positiveRebateText = "0".amountFormat()
    /**
     * These starting limits hold only until loadLimits runs; there a config without a minimum
     * gives 0.0, not 10.0.
     */
    private var minMoney: Double = 10.0
    private var maxMoney: Double = 9999999.0
    /**
     * Written by the discount component's selection callback; submitOrder sends its id, or an
     * empty string when nothing is selected.
     */
    private var selectedRechAct: RechargeConfigOutput.RechAct? = null
    /**
     * Captured once when the fragment object is built; updateOrderDate formats it in initView, so
     * the submitted deposit date is that moment, not the submit time.
     */
    private var orderDate: Date = Date()
    private var orderDateText: String = ""
    /**
     * Empty until the first submitOrder, which fills it from the default crypto currency string
     * and keeps it for later submits.
     */
    private var currency: String = ""
    /**
     * Image chosen in handlePickedImage; validateVoucher requires it and observeUploadReady
     * uploads it.
     */
    private var voucherFile: File? = null

    /**
     * Attaching to a host that does not implement ScrollPositionListener throws a
     * RuntimeException, so the host type is a precondition for using this fragment.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ScrollPositionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The view comes from the binding delegate created with CreateMethod.INFLATE, so inflater and
     * container are not used here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * Runs both from the framework and from observeHiddenState, which turns pageVisibleFlow values
     * into hidden flags.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Each time the fragment is shown again the upload preview is reset, then shown again
            // from voucherFile, so the preview always shows the image that will be uploaded.
            resetUploadView()
            voucherFile?.let { binding.uploadComponent.setUpLoadingImagePath(it.path) }
        }
    }

    /**
     * Every collector is started with viewLifecycleOwner, so all of them are tied to this view's
     * lifecycle rather than the fragment's.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeRechargeList()
        observePayConfig()
        initView()
        bindListeners()
        observeUploadResult()
        observeCryptoTransfer()
        observeUploadReady()
        observeHiddenState()
    }

    private fun resetUploadView() {
        binding.uploadComponent.reset()
    }

    /**
     * Applies the ph theme colours, converts dp sizes to pixels, sets up the chip grid, fills the
     * currency sign and order time, and wires the upload and discount components.
     */
    private fun initView() {
        binding.apply {
            val theme = AppGlobals.countryTheme
            // Only the "ph" country theme is recoloured; other themes keep whatever the layout
            // defines.
            if (theme == "ph") {
                pageThird.setBackgroundColorRes("ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix())
                clMoneyLayout.setBackgroundDrawableRes("selector_ph_transfer_pay_amout_edit".addAppearanceSuffix())
                clBlockchain.setBackgroundDrawableRes("selector_ph_transfer_pay_amout_edit".addAppearanceSuffix())
                ivRechargePeso.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                textView2.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                editVcMoney2.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        requireContext().getResourceId("color", "ph_secondary_text".addAppearanceSuffix())
                    )
                )
                editVcMoney2.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                tvBlockchainTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                etBlockchain.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                etBlockchain.setHintTextColor(context?.getColor("ph_secondary_text".addAppearanceSuffix()) ?: 0)
                edVcMoney2.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                edVcMoney2.setHintTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        requireContext().getResourceId("color", "ph_secondary_text".addAppearanceSuffix())
                    )
                )
                tvTimeTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                tvTime.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                vTabDivider.setBackgroundColorRes("ph_all_area_divider".addAppearanceSuffix())
            }
            // dp 轉 px，介於 0 與 1 之間的值取 1
            val timeTitleMargin = 12 * DensityUtils.getDensity()
            tvTimeTitle.setMargins((if (timeTitleMargin > 0f && timeTitleMargin < 1f) 1f else timeTitleMargin).roundToInt())
            val timeDividerMargin = 8 * DensityUtils.getDensity()
            // Example: with density 0.05, 8dp gives 0.4, which roundToInt would turn into 0; the
            // clamp makes it 1, so a non-zero margin never disappears.
            vTimeDivider.setMargins((if (timeDividerMargin > 0f && timeDividerMargin < 1f) 1f else timeDividerMargin).roundToInt())
            val timeMargin = 8 * DensityUtils.getDensity()
            tvTime.setMargins((if (timeMargin > 0f && timeMargin < 1f) 1f else timeMargin).roundToInt())

            rvQuickAmount.apply {
                // Quick amounts are laid out three per row with 8dp column and row spacing.
                layoutManager = GridLayoutManager(activity, 3)
                adapter = paymentAdapter
                val columnSpacing = 8 * DensityUtils.getDensity()
                val rowSpacing = 8 * DensityUtils.getDensity()
                addItemDecoration(
                    SpacingItemDecoration(
                        (if (columnSpacing > 0f && columnSpacing < 1f) 1f else columnSpacing).roundToInt(),
                        (if (rowSpacing > 0f && rowSpacing < 1f) 1f else rowSpacing).roundToInt()
                    )
                )
            }

            ivRechargePeso.text = AppConfigManager.currencySign // 設置幣別

            updateOrderDate() // 充值時間為現在時間

            applySkin()

            val bottomSpace = 68 * DensityUtils.getDensity()
            // Reserves 68dp at the bottom, using the same clamp so it never rounds to zero.
            spaceBottom.setSize((if (bottomSpace > 0f && bottomSpace < 1f) 1f else bottomSpace).roundToInt())

            // Tapping the preview shows the bitmap in a preview dialog; asking to upload opens the
            // gallery picker, whose result ends in handlePickedImage.
            uploadComponent.setSelectScreenshotListener(object : NewMoneyCreditUploadComponent.ScreenshotListener {
                override fun onImageSelected(bitmap: Bitmap?) {
                    fragmentManager?.let {
                        MoneyApplyScreenshotViewDialog().setBitmap(bitmap).show(it, "MoneyApplyScreenshotViewDialog")
                    }
                }

                override fun onUploadRequested() {
                    openImagePicker()
                }
            })
            depositDiscountComponent.listener = (object : DepositDiscountComponent.Listener {
                override fun onOffsetChange(x: Int, y: Int) {
                    // Reports the component's current y position plus y times x. Example:
                    // component y 400.7 becomes 400; with x 2 and y 30 the host gets 460.
                    val location = depositDiscountComponent.y.toInt()
                    listener?.onOffsetChanged(location + (y * x))
                }
            })
        }
    }

    /**
     * Public route into the same refresh as observePayConfig. rechConfig is assigned first because
     * the render and compute steps read it, and loadLimits runs before resetInputs so the watchers
     * that clearing the amount sets off already see the new maxMoney.
     */
    fun setPayType(type: FiatDepositFragment.PayType, config: RechargeConfigOutput.RechConfig) {
        val pair = Pair<FiatDepositFragment.PayType, RechargeConfigOutput.RechConfig?>(type, config)
        // Without arguments the cast yields null, which never equals the non-null type passed in,
        // so nothing changes.
        if (arguments?.getSerializable("type") as? FiatDepositFragment.PayType == pair.first) {
            val newConfig = pair.second
            if (newConfig != null) {
                rechConfig = newConfig
                loadLimits()
                renderTransferOptions(rechConfig)
                renderPaymentInfo(rechConfig)
                resetInputs()
                refreshConversion()
            }
        }
    }

    private fun bindListeners() {
        // A chip writes its amount into editVcMoney2, which fires all of the field's watchers.
        // updateSelection runs after setText, so the value-changed callback registered below,
        // which clears the selection during setText, cannot undo the chip's mark. Validation here
        // only sets inline errors and never opens a dialog.
        paymentAdapter.listener = (object : ChipClickListener<RechargeItemEntity> {
            override fun onSelect(entity: RechargeItemEntity) {
                binding.editVcMoney2.setText(entity.amount?.let { NumberUtils.toPlainAmount(it.toDouble()) })
                paymentAdapter.updateSelection(entity)
                validateAmount(false)
                if (!binding.depositDiscountComponent.isRechActSelected()) {
                    ToastUtil.showCenteredLongToast(context, context?.getString(R.string.deposit_promotion_hint))
                }
            }
        })

        binding.editVcMoney2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // A parse failure, for example a lone ".", is caught and printed, and depositMoney
                // keeps its previous value.
                try {
                    val newAmount = NumberFormatUtil.removeCommas(p0.toString())
                    // depositMoney follows the typed amount, decimals included (a currency with
                    // decimals takes them), while it is no larger than maxMoney.
                    if (!newAmount.isNullOrEmpty() && newAmount.toDouble() <= maxMoney) {
                        depositMoney = newAmount.toDouble()
                    }

                    // 去掉開頭的 0
                    if ((p0?.length ?: 0) > 1 && p0.toString().startsWith("0")) {
                        p0?.replace(0, 1, "")
                        // newAmount was read before the zero was removed. Example: typing "05"
                        // gives 5.0 and the text becomes "5"; replace runs this watcher again on
                        // the shorter text.
                        depositMoney = newAmount!!.toDouble()
                    }

                    // Runs after every edit so the converted field always follows the typed
                    // amount.
                    refreshConversion()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                try {
                    // Any change that makes the text longer than 7 characters, commas not counted, is
                    // dropped: the text is cut back to what came before the change start p1, and
                    // the converted field gets the same text. Each setText runs the watchers
                    // again.
                    if (p0.toString().replace(",", "").length > 7) {
                        binding.editVcMoney2.setText(p0?.subSequence(0, p1)?.toString())
                        binding.editVcMoney2.setSelection(p1)
                        binding.edVcMoney2.setText(p0?.subSequence(0, p1)?.toString())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Leaving the amount field shows only the inline error, plus a toast reminding the user
        // when no promotion is selected.
        binding.editVcMoney2.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateAmount(false)
                if (!binding.depositDiscountComponent.isRechActSelected()) {
                    ToastUtil.showCenteredLongToast(context, context?.getString(R.string.deposit_promotion_hint))
                }
            }
        }

        binding.depositDiscountComponent.apply {
            // All three dialogs are shown in childFragmentManager, so they belong to this
            // fragment, not the activity.
            setOnShowDialog { rechAct, realSubTitle ->
                val s = DepositPromotionSpecifiedGameDialog()
                s.setRechAct(rechAct)
                s.setSuffix(realSubTitle)
                s.show(childFragmentManager, "DepositPromotionSpecifiedGameDialog")
            }
            setOnShowVoucherDialog { rechAct, pageIndex ->
                val s = DepositVoucherDialog()
                s.setRechAct(rechAct)
                s.setPageIndex(pageIndex)
                s.show(childFragmentManager, "DepositVoucherSpecifiedGameDialog")
            }
            setOnShowTokenDialog { rechAct, id ->
                val s = DepositBetTokenSpecifiedGameDialog()
                s.rechAct = rechAct
                s.prizeIndex = id
                s.show(childFragmentManager, "DepositBetTokenSpecifiedGameDialog")
            }
            // A null selection clears selectedRechAct.
            setOnSelectRechAct {
                selectedRechAct = it
            }
        }

        // Any change to the amount value clears the chip selection, so a chip stays marked only
        // while its amount is unchanged.
        FormatWatcher(binding.editVcMoney2, 7, 0).apply {
            setFormatEnabled(true)
            setOnValueChanged { s: String? ->
                run {
                    // 單選處理
                    paymentAdapter.clearSelection()
                }
            }
        }

        // Removes itself while it runs and adds itself back at the end, so writes made during the
        // update do not re-enter this watcher.
        binding.edVcMoney2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                try {
                    binding.edVcMoney2.removeTextChangedListener(this)
                    // A negative fee takes its rebate from this converted field's own text, while
                    // a zero or positive fee uses the fiat amount in editVcMoney2.
                    if ((rechConfig.rebateFee ?: 0.0) < 0) {
                        negativeRebateText = computeNegativeRebate(NumberFormatUtil.removeCommas(p0?.toString()))
                    } else {
                        positiveRebateText = computeExchangeAmount(NumberFormatUtil.removeCommas(binding.editVcMoney2.text.toString()))
                    }

                    // The fee sign, not the amount, decides which stored text and template
                    // refreshRebateDisplay shows.
                    refreshRebateDisplay(rechConfig.rebateFee ?: 0.0)

                    // The discount component receives the converted text as typed, commas
                    // included.
                    binding.depositDiscountComponent.setDepositAmount(p0.toString())

                    binding.edVcMoney2.addTextChangedListener(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // Leaving the hash field marks an error inline without a dialog.
        binding.etBlockchain.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                validateTxHash(false)
            }
        }
    }

    /**
     * Callers use it only when rebateFee is negative, which is what lets the non-null assertion
     * hold. Example: fee -0.02 and "1000" give -20, formatted with rounding down; empty or null
     * input gives a formatted zero.
     */
    private fun computeNegativeRebate(s: String?): String {
        return if (!s.isNullOrEmpty()) {
            (abs(rechConfig.rebateFee!! * s.toDouble()) * -1).amountFormat(roundingMode = RoundingMode.DOWN)
        } else "0".amountFormat()
    }

    /**
     * 計算匯率後輸出加密貨幣
     *
     * @param amount 再輸入區輸入的金額
     * @return amount * 返水比例 * USDT 匯率，超過返水上限時取上限
     */
    fun computeExchangeAmount(amount: String?): String {
        // Three outcomes: with a fee and a non-empty amount it returns the capped rebate; an empty
        // or null amount gives a formatted zero; a null fee with an amount gives an empty string.
        // Example: "1000", fee 0.01 and USDT rate 0.018 give 0.18, and a limit of 0.1 returns 0.1
        // instead. A null or zero limit means no cap.
        return if (rechConfig.rebateFee != null && binding.edVcMoney2.text != null && (amount?.length ?: 0) >= 1) {
            // Uses the first exchange entry whose currency is "USDT"; with none the rate is 0.0,
            // so the rebate is 0.
            val feeRate = rechConfig.exchangeList?.filter { it.exchangeCurrency == "USDT" }?.firstOrNull()?.exchangeRate ?: 0.0
            val rebate = amount?.toDouble()!! * rechConfig.rebateFee!! * feeRate
            if (rechConfig.rechRebateLimit != null && rechConfig.rechRebateLimit != 0.0) {
                if (rebate > (rechConfig.rechRebateLimit ?: 0.0)) {
                    return (rechConfig.rechRebateLimit ?: 0.0).amountFormat(roundingMode = RoundingMode.DOWN)
                }
            }
            rebate.amountFormat(roundingMode = RoundingMode.DOWN)
        } else if ((amount?.length ?: 0) < 1) {
            "0".amountFormat()
        } else {
            ""
        }
    }

    /**
     * Copies the content text of the row whose copy link was tapped, then shows the success toast.
     */
    private fun copyPaymentInfo(binding: ItemPaymentInfoBinding, view: View) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, binding.tvPaymentInfoContent.text))
        ToastUtil.showCenteredLongToast(activity, getString(R.string.copy_success))
    }

    private fun showQrCode(view: View) {
        // The dialog is given the config's QR code text, or an empty string when there is none,
        // and is shown in the activity's fragment manager.
        QrCodeDialogFragment(rechConfig.qrCode.orEmpty()).show(requireActivity().supportFragmentManager, QrCodeDialogFragment::class.java.name)
    }

    /**
     * 觀察支付配置變更並在由支付類型改變觸發時更新UI。
     */
    private fun observePayConfig() {
        // Same refresh as setPayType, but here the emitted pair and its config may be null, and
        // either being null changes nothing.
        financeViewModel.rechargeConfigFlow.collectIn(viewLifecycleOwner) { pair ->
            if (arguments?.getSerializable("type") as? FiatDepositFragment.PayType == pair?.first && pair != null) {
                val config = pair.second
                if (config != null) {
                    rechConfig = config
                    loadLimits()
                    renderTransferOptions(rechConfig)
                    renderPaymentInfo(rechConfig)
                    resetInputs()
                    refreshConversion()
                }
            }
        }
    }

    private fun observeUploadReady() {
        // Acts as the submit trigger for this pay type. The checks cascade so at most one error
        // dialog appears: the hash check shows a dialog only if the amount passed, and the voucher
        // check only if both passed. Example: a valid amount with a short hash shows the hash
        // dialog and checks the voucher silently. validateTxHash always runs, so its inline error
        // is set even when the amount fails.
        financeViewModel.payTypeSelectionFlow.collectIn(viewLifecycleOwner) { pair ->
            if (arguments?.getSerializable("type") as? FiatDepositFragment.PayType == pair.first) {
                // 驗證是否符合表單條件
                val isAmountValid = validateAmount()
                val isTxHashValid = validateTxHash(isAmountValid)
                val isVoucherValid = validateVoucher(isAmountValid && isTxHashValid)
                if (isAmountValid && isTxHashValid && isVoucherValid) {
                    voucherFile?.let { file ->
                        if (!binding.depositDiscountComponent.isRechActSelected()) { // 商家活動是否被選中
                            // Without a selected promotion the user must confirm first; the upload
                            // starts only from the dialog's positive button.
                            showConfirmDialog { userViewModel.uploadImage(file) }
                        } else {
                            userViewModel.uploadImage(file)
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens a single-image gallery that also offers the camera. Picked files go through Luban
     * compression, which reports back by forwarding the same key and path to the picker's
     * callback. Edits go through a square crop, and the result reaches handlePickedImage.
     */
    private fun openImagePicker() {
        // 開啟相冊選擇器
        PictureSelector.create(activity).openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(SelectorStyleProvider.createStyle(context ?: AppGlobals.context))
            .setImageEngine(ImageEngines.create())
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setCompressEngine(CompressFileEngine { pickerContext, source, call ->
                Luban.with(pickerContext).load(source).ignoreBy(100).setCompressListener(PhCryptoPayDownloadListener { key, path -> call?.onCallback(key, path) }).launch()
            })
            .setEditMediaInterceptListener { fragment, media, requestCode ->
                val path = media?.availablePath
                // Content URIs are parsed as they are, and plain file paths are wrapped as file
                // URIs.
                val sourceUri = if (PictureMimeType.isContent(path)) {
                    Uri.parse(path)
                } else {
                    Uri.fromFile(File(path))
                }
                // 定义选择裁剪图片本地存储文件夹
                val externalFilesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!externalFilesDir.exists()) {
                    externalFilesDir.mkdirs()
                }
                val destinationUri = Uri.fromFile(File(externalFilesDir.absolutePath, DateUtils.getCreateFileName("CROP_") + ".jpeg"))

                val k = ug.k_2.i(sourceUri, destinationUri)
                k.j(PhCryptoPayImageLoader())
                // 裁剪比例
                k.l(1f, 1f)
                if (fragment != null) {
                    fragment.activity?.let { k.k(it, fragment, requestCode) }
                }
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                // A null result list is ignored, and cancelling leaves the current voucher
                // unchanged.
                override fun onResult(list: ArrayList<LocalMedia>?) {
                    if (list != null) {
                        handlePickedImage(list)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Only the first picked item is used. Its path is chosen in order from cutPath, compressPath or
     * realPath, depending on the isCut and isCompressed flags.
     */
    private fun handlePickedImage(list: ArrayList<*>) {
        val media = list[0] as LocalMedia
        val newPath = if (media.isCut) media.cutPath else if (media.isCompressed) media.compressPath else media.realPath
        // Files above 512000 bytes are scaled down and rewritten; smaller ones are used as picked.
        // Either way the preview and voucherFile point at the same path.
        try {
            val file = File(newPath)

            // 检查文件大小是否超过 500KB
            if (file.length() > 512000L) {
                val bitmap = BitmapFactory.decodeFile(newPath, BitmapFactory.Options())

                // 如果图片无法加载，直接使用原图
                if (bitmap == null) {
                    binding.uploadComponent.setUpLoadingImagePath(newPath ?: "")
                    voucherFile = file
                } else {
                    // 调整图片尺寸（如有必要）
                    var width = bitmap.width
                    var height = bitmap.height
                    if (width > 500 || height > 500) {
                        // The longer side is scaled to 500 px and the aspect ratio is kept.
                        // Example: 2000x1000 gives scale 0.25 and 500x250; 800x300 gives 0.625 and
                        // 500x187.
                        val scale = 500f / (if (width > height) width.toFloat() else height.toFloat())
                        width = (width * scale).toInt()
                        height = (height * scale).toInt()
                    }
                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

                    // 压缩图片
                    val stream = ByteArrayOutputStream()
                    // For PNG, Android ignores the quality argument, so 90 has no effect here.
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, stream)
                    val bytes = stream.toByteArray()

                    // 保存压缩后的图片
                    FileOutputStream(file).use { it.write(bytes) }

                    binding.uploadComponent.setUpLoadingImagePath(newPath ?: "")
                    voucherFile = file
                }
            } else {
                // 不需要压缩，直接使用原图
                binding.uploadComponent.setUpLoadingImagePath(newPath ?: "")
                voucherFile = file
            }
        } catch (e: Exception) {
            // On any failure before an assignment, voucherFile keeps its previous value.
            e.printStackTrace()
        }
    }

    /**
     * 限制綁定
     */
    fun loadLimits() {
        // A missing minimum becomes 0.0 and a missing maximum 9999999.0. The hint shows both,
        // shaped like "<min>- <max>".
        minMoney = rechConfig.minMoney ?: 0.0
        maxMoney = rechConfig.maxMoney ?: 9999999.0

        binding.editVcMoney2.hint = "${NumberFormatUtil.formatWhole(minMoney)}- ${NumberFormatUtil.formatWhole(maxMoney)}"
    }

    /**
     * 渲染轉帳選項。
     *
     * @param config 所選支付方式。
     */
    fun renderTransferOptions(config: RechargeConfigOutput.RechConfig?) {
        // 解析金額選項
        val moneyOptions = config?.commonMoney?.split(",")
        val items = mutableListOf<RechargeItemEntity>()

        // 是否有手續費
        val showRebate = if ((config?.rebateFee ?: 0.0) <= 0) {
            1
        } else {
            2
        }
        //組裝充值金額格式
        moneyOptions?.forEach { amount ->
            val rebateAmount = if ((config?.rebateFee ?: 0.0) < 0) {
                computeNegativeRebate(amount)
            } else {
                computeExchangeAmount(amount)
            }
            if (amount.isNotEmpty()) {
                val item = RechargeItemEntity(amount, rebateAmount, showRebate).apply {
                    selected = false
                }
                items.add(item)
            }
        }

        // With a null config or no usable entries the quick-amount group is hidden, and the
        // adapter gets an empty list.
        binding.quickAmountGroup.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        paymentAdapter.setData(items)
    }

    private fun observeUploadResult() {
        // Handles the voucher upload started from observeUploadReady. Only a successful response
        // leads to submitOrder, which passes on the server path of the stored image; any other
        // outcome goes through showUploadError.
        userViewModel.uploadImageFlow.collectIn(viewLifecycleOwner) { repoApiResult ->
            when (repoApiResult) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success<*> -> {
                    try {
                        // A cast failure or any other exception lands in the catch and is reported
                        // with the exception message.
                        val data = repoApiResult.data as UploadImageOutput?
                        if (data == null) {
                            showUploadError(ErrorOutput())
                            return@collectIn
                        }

                        if (data.success == true) {
                            Log.d("PhCryptoPayFragment", "上傳照片成功")
                            mainViewModel.setLoading(false)
                            submitOrder(data.t?.path.toString())
                        } else {
                            showUploadError(ErrorOutput(data.msg))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showUploadError(ErrorOutput(e.message))
                    }
                    // The loading helper is dismissed after every success-branch outcome,
                    // including the error paths.
                    LoadingHelper.dismiss(context)
                }

                is RepoApiResult.Error<*> -> {
                    showUploadError(repoApiResult.error)
                }
            }
        }
    }

    /**
     * Logs and toasts the message, then closes both the loading helper and the shared loading
     * state.
     */
    private fun showUploadError(error: ErrorOutput?) {
        Log.e("PhCryptoPayFragment", "上傳照片失敗 ==> ${error?.msg}")
        ToastUtil.showCenteredLongToast(activity, error?.msg)
        LoadingHelper.dismiss(context)
        mainViewModel.setLoading(false)
    }

    /**
     * 訂單提交。
     *
     * @param rawPath 文件路徑。
     */
    fun submitOrder(
        rawPath: String
    ) {
        // Request fields come from the current fragment state: the amount from depositMoney, the
        // hash from etBlockchain, the promotion from selectedRechAct, and the date from
        // orderDateText parsed with the same pattern updateOrderDate used.
        if (currency.isNullOrEmpty()) currency = context?.getString(R.string.default_crypto_currency).toString()

        // Without a config id no request is built and nothing is sent.
        val params = rechConfig.id?.let {
            CryptoSaveInput()
                .setRechCfgId(it.toLong().toInt())
                .setDepositMoney(depositMoney)
                .setPayerName(UserDataManager.loginData.userName.toString())
                .setVoucherPath(rawPath)
                .setCurrency(currency) // 虛擬幣種
                .setTxHashCode(binding.etBlockchain.text.toString()) // 交易號碼
                .setDepositDate(
                    TimeUtil.parseDate(orderDateText, "yyyy/MM/dd HH:mm:ss")
                )
                .setRechActId(selectedRechAct?.id ?: "")
        }
        if (params != null) {
            financeViewModel.saveCrypto(params)
        }
    }

    fun observeCryptoTransfer() {
        // On success it records the payment event, toasts, opens the recharge screen and finishes
        // the hosting activity; failures go to showCryptoError.
        financeViewModel.cryptoSaveFlow.collectIn(viewLifecycleOwner) { repoApiResult ->
            when (repoApiResult) {
                is RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    try {
                        mainViewModel.setLoading(false)
                        val bean = repoApiResult.data as RechargeAddOutput?
                        if (bean == null) {
                            showCryptoError(ErrorOutput())
                            return@collectIn
                        }

                        if (bean.success == true) {
                            Log.d("PhCryptoPayFragment", "虛擬幣線下支付 成功!!!")
                            PaymentEventRecorder.record()
                            ToastUtil.showCenteredLongToast(activity, getString(R.string.deposit_submit_success))
                            WalletNavigator.openRecharge(context)
                            activity?.finish()
                        } else {
                            showCryptoError(bean.errorOutput)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showCryptoError(ErrorOutput(e.message))
                    }
                }

                is RepoApiResult.Error -> {
                    showCryptoError(repoApiResult.error)
                }
            }
        }
    }

    /**
     * For codes 400 and 2346 the hint dialog's callback reloads the promotion list through
     * refreshDiscountList; any other code gets a plain dialog with the message.
     */
    private fun showCryptoError(error: ErrorOutput) {
        Log.e("PhCryptoPayFragment", "虛擬幣線下支付 失敗!!!")
        mainViewModel.setLoading(false)
        val code = error.code
        if (code == 400 || code == 2346) {
            HintDialog(error.msg.toString()) {
                refreshDiscountList()
            }.show(childFragmentManager, "HintDialog")
        } else {
            showDialog(null, error.msg, null)
        }
    }

    /**
     * 輸入重置。
     */
    fun resetInputs() {
        // Decimal input is turned on only when the currency has decimals; otherwise the input type
        // is left as it was.
        if (AppConfigManager.currencyDecimals > 0) {
            binding.editVcMoney2.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        // 重置数据
        binding.editVcMoney2.setText("")

        refreshRebateDisplay(rechConfig.rebateFee ?: 0.0)
        binding.etBlockchain.setText("")
    }

    /**
     * 訂單時間
     */
    fun updateOrderDate() {
        // The pattern must stay the same as the one submitOrder parses with.
        orderDateText = TimeUtil.formatDate(orderDate, "yyyy/MM/dd HH:mm:ss")
        binding.tvTime.text = orderDateText
    }

    /**
     * 渲染支付信息。
     *
     * @param config 支付方式
     */
    fun renderPaymentInfo(config: RechargeConfigOutput.RechConfig?) {
        // Rebuilds exactly two rows each time: row 0 is the payee with copy and QR links, row 1 is
        // the remark with no icon. The ph theme gets colours, and other themes get dp margins
        // using the same clamp as initView.
        binding.llPaymentInfoList.apply {
            removeAllViews()
            repeat(2) {
                val itemBinding = ItemPaymentInfoBinding.inflate(LayoutInflater.from(context), this, false)

                val theme = AppGlobals.countryTheme
                if (theme == "ph") {
                    itemBinding.tvPaymentInfoTitle.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                    itemBinding.tvPaymentInfoContent.setTextColorRes("ph_primary_text".addAppearanceSuffix())
                    itemBinding.tvCopy.setTextColorRes("ph_main_tab_text_selected".addAppearanceSuffix().addSkinColorSuffix())
                    itemBinding.ivPaymentInfo.setColorFilter(
                        ContextCompat.getColor(
                            requireContext(),
                            requireContext().getResourceId(
                                "color", "ph_main_tab_text_selected".addAppearanceSuffix().addSkinColorSuffix()
                            )
                        )
                    )
                } else {
                    val titleMargin = 16 * DensityUtils.getDensity()
                    itemBinding.tvPaymentInfoTitle.setMargins((if (titleMargin > 0f && titleMargin < 1f) 1f else titleMargin).roundToInt())
                    val lineMargin = 8 * DensityUtils.getDensity()
                    itemBinding.vPaymentInfoLine.setMargins((if (lineMargin > 0f && lineMargin < 1f) 1f else lineMargin).roundToInt())
                    val contentStartMargin = 12 * DensityUtils.getDensity()
                    val contentEndMargin = 12 * DensityUtils.getDensity()
                    itemBinding.tvPaymentInfoContent.setMargins(
                        start = (if (contentStartMargin > 0f && contentStartMargin < 1f) 1f else contentStartMargin).roundToInt(),
                        end = (if (contentEndMargin > 0f && contentEndMargin < 1f) 1f else contentEndMargin).roundToInt()
                    )
                    val spinnerMargin = 12 * DensityUtils.getDensity()
                    itemBinding.spPaymentInfo.setMargins((if (spinnerMargin > 0f && spinnerMargin < 1f) 1f else spinnerMargin).roundToInt())
                    val contentLayoutMargin = 12 * DensityUtils.getDensity()
                    itemBinding.clPaymentInfoContent.setMargins(
                        end = (if (contentLayoutMargin > 0f && contentLayoutMargin < 1f) 1f else contentLayoutMargin).roundToInt()
                    )
                }

                when (it) {
                    0 -> {
                        itemBinding.tvPaymentInfoTitle.text = context.getString(R.string.payee)
                        itemBinding.tvPaymentInfoContent.text = config?.payee
                        itemBinding.spPaymentInfo.visibility = View.GONE

                        // Underlines the whole copy label so it reads as a link.
                        val mContentStr = SpannableString(getString(R.string.copy))
                        // 设置下划线物件
                        mContentStr.setSpan(UnderlineSpan(), 0, mContentStr.length, 0)
                        itemBinding.tvCopy.text = mContentStr
                        itemBinding.tvCopy.visibility = View.VISIBLE
                        itemBinding.tvCopy.setOnClickListener { copyPaymentInfo(itemBinding, it) }

                        // The QR link shows only when the current rechConfig reports an available
                        // QR code.
                        itemBinding.tvQrCode.visibility = if (rechConfig.isQrCodeAvailable()) View.VISIBLE else View.GONE
                        val mContentStr2 = SpannableString(itemBinding.tvQrCode.text)
                        mContentStr2.setSpan(UnderlineSpan(), 0, mContentStr2.length, 0)
                        itemBinding.tvQrCode.text = mContentStr2
                        itemBinding.tvQrCode.setOnClickListener { showQrCode(it) }
                    }

                    1 -> {
                        itemBinding.tvPaymentInfoTitle.text = context.getString(R.string.remark)
                        itemBinding.tvPaymentInfoContent.text = config?.remark
                        itemBinding.spPaymentInfo.visibility = View.GONE
                        itemBinding.ivPaymentInfo.visibility = View.GONE
                    }
                }

                addView(itemBinding.root)
            }
        }
        // children is a live sequence, so both loops below walk the same two rows.
        val children: Sequence<View> = binding.llPaymentInfoList.children
        var maxWidth = 0f
        for (view in children) {
            val title = view.findViewById<TextView>(R.id.tv_payment_info_title)
            if (title != null) {
                val width = title.paint.measureText(title.text.toString())
                if (width > maxWidth) {
                    maxWidth = width
                }
            }
        }

        val extraPadding = 2 * DensityUtils.getDensity()
        // Every title's start padding becomes the widest title's text width plus 2dp. Example:
        // widths 60.4 and 48 px at density 2 give 60 + 4 = 64 on both.
        val paddingCalc = maxWidth.toInt() + (if (extraPadding > 0f && extraPadding < 1f) 1f else extraPadding).roundToInt()

        // 批量設置 paddingStart
        for (view in children) {
            view.findViewById<TextView>(R.id.tv_payment_info_title)?.setPaddingStart(paddingCalc)
        }
    }

    /**
     * Writes "reference rate 1:<rate>" and sets the converted field to amount times the USDT rate,
     * using 0.0 when there is no USDT entry. Example: "1,000" at 0.018 gives 18, formatted. An
     * empty amount clears the field, and an unparsable one is logged and leaves it unchanged. Each
     * setText here reruns the edVcMoney2 watcher.
     */
    fun refreshConversion() {
        val exchangeRate = rechConfig.exchangeList?.filter { it.exchangeCurrency == "USDT" }?.firstOrNull()?.exchangeRate ?: 0.0
        binding.tvExchangeRate.text = context?.getString(R.string.reference_exchange_rate) + " 1:" + NumberUtils.formatDouble(exchangeRate)

        // 輸入金額 -> usdt 換算匯率
        val amount = binding.editVcMoney2.text.toString().trim().replace(",", "")
        if (amount.isEmpty()) {
            binding.edVcMoney2.setText("")
            return
        }
        try {
            val value = amount.toDouble()
            binding.edVcMoney2.setText((exchangeRate * value).amountFormat())
            Log.d("PhCryptoPayFragment", "Successfully converted to double: $value")
        } catch (e: NumberFormatException) {
            Log.e("PhCryptoPayFragment", "Error converting to double: ${e.message}")
        }
    }

    /**
     * 設置手續費
     */
    fun refreshRebateDisplay(amount: Double) {
        // Callers pass the fee, not an amount; only its sign matters. Below zero shows the
        // negative template, above zero the positive one, and zero hides the group, icon and text.
        val rebateView = binding.tvRebate
        if (amount < 0) {
            binding.rebateGroup.visibility = View.VISIBLE
            binding.rebateIcon.visibility = View.VISIBLE
            rebateView.visibility = View.VISIBLE
            rebateView.text = binding.root.context.getString(R.string.negative_rebate_format, negativeRebateText, AppConfigManager.currencySign)
        } else if (amount > 0) {
            binding.rebateGroup.visibility = View.VISIBLE
            binding.rebateIcon.visibility = View.VISIBLE
            rebateView.visibility = View.VISIBLE
            rebateView.text = binding.root.context.getString(R.string.positive_rebate_format, positiveRebateText, AppConfigManager.currencySign)
        } else {
            binding.rebateGroup.visibility = View.GONE
            rebateView.visibility = View.GONE
            binding.rebateIcon.visibility = View.GONE
        }
    }

    fun refreshDiscountList() {
        // Hands the current promotion list to the component under the "cryptoPay" key.
        binding.depositDiscountComponent.refreshDiscounts(rechActs, "cryptoPay")
    }

    private fun observeRechargeList() {
        // Each emission replaces the list and clears every act's checked flag, so earlier
        // promotion choices are dropped before the component redraws.
        financeViewModel.rechargeListFlow.collectIn(viewLifecycleOwner) { value ->
            rechActs.clear()
            rechActs.addAll(value)
            for (item in rechActs) {
                item.checked = false
            }
            refreshDiscountList()
        }
    }

    /**
     * The host activity implements this interface to receive scroll positions from the discount
     * component.
     */
    interface ScrollPositionListener {
        fun onOffsetChanged(position: Int)
    }

    private fun observeHiddenState() {
        // A visible page maps to hidden=false, which resets the upload view and shows voucherFile
        // again.
        mainViewModel.pageVisibleFlow.collectIn(viewLifecycleOwner) {
            onHiddenChanged(!it)
        }
    }

    /**
     * Without a context nothing is shown and onConfirm never runs. The dialog has no negative text
     * and cannot be dismissed by touching outside it or by cancelling, so only the positive button
     * closes it and runs onConfirm.
     */
    fun showConfirmDialog(onConfirm: () -> Unit) {
        val context = context
        if (context != null) {
            delay {
                try {
                    val dialog = ConfirmDialog(context)
                    dialog.setTitle(getString(R.string.dialog_title))
                    dialog.setMessage(getString(R.string.deposit_promotion_dialog_message))
                    dialog.setPositiveListener {
                        dialog.dismiss()
                        onConfirm()
                    }
                    dialog.setNegativeText(null)
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.setCancelable(false)
                    dialog.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 验证金额输入框。
     *
     * @param shouldShowDialog 是否展示錯誤彈出視窗
     * @return 如果验证成功返回。
     */
    fun validateAmount(shouldShowDialog: Boolean = true): Boolean {
        // 驗證充值金額
        val voucherErrorMessage = if (getDigitsText(binding.editVcMoney2).isBlank()) {
            (context ?: AppGlobals.context).getString(
                R.string.deposit_amount_range_error,
                AppConfigManager.currencySign,
                NumberUtils.formatDouble(minMoney),
                NumberUtils.formatDouble(maxMoney)
            )
        } else {
            // Commas are removed before parsing, and both bounds are inclusive. Example: with
            // limits 100 and 50000, "50,000" passes and "99" fails.
            val amount = getDigitsText(binding.editVcMoney2).toDouble()
            if (minMoney <= amount && amount <= maxMoney) {
                ""
            } else {
                (context ?: AppGlobals.context).getString(
                    R.string.deposit_amount_range_error,
                    AppConfigManager.currencySign,
                    NumberUtils.formatDouble(minMoney),
                    NumberUtils.formatDouble(maxMoney)
                )
            }
        }

        // Returns true when an error is shown, which is why the method returns its negation as
        // "valid".
        val result = setVoucherError(voucherErrorMessage)

        // 如果有錯誤，顯示錯誤對話框
        if (shouldShowDialog && result) {
            showDialog(null, voucherErrorMessage, null)
        }

        // 返回錯誤狀態值
        return !result
    }

    /**
     * Drives the amount field's error views; the selected state lets the field's selector
     * background show the error look.
     */
    fun setVoucherError(message: String): Boolean {
        val displayStyle = if (message.isEmpty()) View.GONE else View.VISIBLE
        binding.clMoneyLayout.isSelected = displayStyle == View.VISIBLE
        binding.tvMoneyError.visibility = displayStyle
        binding.ivMoneyError.visibility = displayStyle
        binding.vMoneyError.visibility = displayStyle
        binding.tvMoneyError.text = message
        return displayStyle == View.VISIBLE
    }

    /**
     * Trims and drops commas. Example: " 1,000 " becomes "1000".
     */
    private fun getDigitsText(editText: EditText): String = editText.text.toString().trim().filter { it != ',' }

    /**
     * Checks only that a voucher file has been chosen, not that the file still exists.
     */
    fun validateVoucher(shouldShowDialog: Boolean): Boolean {
        // 驗證 圖片
        val message = if (voucherFile == null) (context ?: AppGlobals.context).getString(R.string.voucher_required) else ""
        val hasError = message.isNotEmpty()
        // 如果有错误，显示错误对话框
        if (shouldShowDialog && hasError) {
            showDialog(null, message, null)
        }
        // 返回错误状态值
        return !hasError
    }

    /**
     * 验证交易号。
     *
     * @param shouldShowDialog 是否展示錯誤彈出視窗
     * @return 如果验证成功返回。
     */
    fun validateTxHash(shouldShowDialog: Boolean): Boolean {
        // A hash passes when it is non-blank and has at least 50 characters; spaces count toward
        // the length and nothing else is checked.
        val minLength = 50

        // 檢查輸入內容是否為空或長度不足
        val errorMessage = if (!binding.etBlockchain.text.toString().isBlank() && binding.etBlockchain.text.toString().length >= minLength) {
            ""
        } else {
            (context ?: AppGlobals.context).getString(R.string.tx_hash_error)
        }

        // 设置错误消息和背景颜色
        val result = setTxHashError(errorMessage)

        // 如果有错误，显示错误对话框
        if (shouldShowDialog && result) {
            showDialog(null, errorMessage, null)
        }

        // 返回错误状态值
        return !result
    }

    /**
     * A blank or empty message hides the hash error views and clears the selected state of the
     * hash field; anything else shows them.
     */
    fun setTxHashError(message: String): Boolean {
        // 更新 UI 并设置错误消息
        val displayStyle = if (message.isEmpty() || message.isBlank()) View.GONE else View.VISIBLE
        binding.clBlockchain.isSelected = displayStyle == View.VISIBLE
        binding.ivBlockchainError.visibility = displayStyle
        binding.tvBlockchainError.visibility = displayStyle
        binding.tvBlockchainError.text = message
        binding.vBlockchainError.visibility = displayStyle

        // 返回是否有错误
        return displayStyle == View.VISIBLE
    }

    companion object
}
