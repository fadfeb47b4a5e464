/*
 * Runs a deposit-by-transfer page. The user picks a receiving channel from paged groups, enters an
 * amount, enters a note or receives an eight-digit code, sets the transfer time, may attach a
 * screenshot, and then submits. When the base class delivers a config for this pay type,
 * onPayConfigLoaded rebuilds the channel groups, the pager and the payee rows. Tapping a channel
 * card swaps rechConfig and refreshes the same rows. On page change the inputs are validated; an
 * attached screenshot is uploaded first and its returned path goes to submitPayment, otherwise
 * submission is direct. Two flows, upload and recharge result, are collected for the view
 * lifecycle and drive loading, toasts, dialogs and finishing the activity.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView

import java.io.ByteArrayOutputStream
import java.io.File
import java.math.RoundingMode
import java.util.Date

import kotlin.math.abs
import kotlin.random.Random

import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.FragmentPhTransferPayBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.CheckAmount
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.recyclerview.SnapOnScrollListener
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.view.NewMoneyCreditUploadComponent
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import org.sytavik.wbpalmstar.uex11818.base.view.custom.TransferPayInfoView
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.UserViewModel

import app.recharge2.DepositBankPageAdapter
import app.recharge2.IndicatorAdapter
import app.recharge2.QuickRechargeAdapter

import app.core.AppGlobals

import by.kirich1409.viewbindingdelegate.CreateMethod
import px.viewBinding

import app.dialog.HintDialog

import dimen.dp

import engine.ImageEngines

import entity.BankEntity
import entity.BankGroupEntity
import app.entity.QuickRechargeEntity as RechargeAmountItem
import app.listener.ChipClickListener
import app.constants.StringRes
import android.text.Editable
import android.text.TextWatcher
import java.util.regex.Pattern

import ext.applyBackgroundAttr
import ext.applyTextColorAttr
import ext.launchCollect
import ext.resolveAttrColor
import ext.setHeight
import ext.setMargins
import ext.setSize
import ext.updateMargins

import preview.ImagePreviewDialog

import app.recharge3.QrCodeDialogFragment

import app.currency.RechargeSortKeyHelper

import recycler.SnapHelperController

import snap.CenterIndexListener
import snap.OffsetSnapHelper

import app.util.DimensionUtils
import util.InputLengthLimiter
import app.util.InputValidator
import app.util.JumpUtil
import app.util.NumberUtils
import app.util.CurrencyFormatter
import util.PacketApiService
import util.PaymentEventRecorder
import app.util.PhotoUtil
import util.PictureStyleHelper
import app.util.ToastUtil
import app.util.WalletNavigator
import util.formatAmount
import util.formatNumber
import app.util.removeCommas
import top.zibin.luban.Luban
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.utils.DateUtils
import com.luck.picture.lib.manager.PictureCacheManager

class TransferPayFragment : BaseMoneyFragment() {
    /**
     * Tag for the upload success and failure logs in observeImageUpload and showUploadError.
     */
    private val logTag = TransferPayFragment::class.java.simpleName
    /**
     * Inflated by the delegate; onCreateView returns its root, so every view access in this class
     * goes through this binding.
     */
    private val binding: FragmentPhTransferPayBinding by viewBinding(CreateMethod.INFLATE)
    private val mainViewModel by activityViewModels<MainViewModel>()
    /**
     * Scoped to this fragment; its uploadImage call and uploadImageFlow form the screenshot upload
     * round trip.
     */
    private val userViewModel by viewModels<UserViewModel> { AppViewModelFactory.getInstance() }

    // 時間挑選器
    private var timePickerView: TimePickerView? = null

    // 待上傳的圖檔
    private var fileUpload: File? = null

    // 支付方式選項
    private var rechargeConfig: RechargeConfigOutput.RechConfig? = null

    // 時間
    private var currentDate = Date()

    // 支付群組
    private var groups: List<BankGroupEntity> = ArrayList()
    /**
     * Flat list of configs for the current pay type. The card tap handler picks rechConfig from it
     * by group index times six plus item index, so its order must match the order in which groups
     * were filled.
     */
    private var rechargeConfigs: List<RechargeConfigOutput.RechConfig> = ArrayList()

    // 常用金額
    private val quickRchargeAdapter = QuickRechargeAdapter()

    // 更多支付列表
    private val indicatorAdapter = IndicatorAdapter()
    /**
     * Pages over groups; its select listener is set in setupView and its data in
     * setupRecyclerViews.
     */
    private val depositBankPageAdapter = DepositBankPageAdapter()

    // 正負金額提示文字
    private var negText: String = "0".formatAmount()
    /**
     * negText and posText hold the last computed deduction and bonus labels; updateAmountLabel
     * only reads them, so they must be set before it is called.
     */
    private var posText: String = "0".formatAmount()
    /**
     * Transfer time sent with the recharge, formatted yyyy/MM/dd HH:mm:ss. bindUI sets it through
     * updateSelectedDate at startup, so it is filled before any submit.
     */
    private var currentTime: String = ""
    /**
     * Eight-digit code rebuilt on every updatePayInfo call; it is sent as the note when
     * rechConfig.randomCode is 1.
     */
    private var currentOrderId: String = ""

    /**
     * Lazy because it needs binding.rvBankPage; first touched when setupView builds the scroll
     * listener, so the helper is attached only after the view exists.
     */
    private val snapHelper: OffsetSnapHelper by lazy {
        OffsetSnapHelper().apply {
            this.attachToRecyclerView(binding.rvBankPage)
        }
    }

    // 輸入框輸入字數限制
    private val gridMoeneyTextWatcher: InputLengthLimiter by lazy {
        // First touched in setupView; the format flag is turned on here, once, when the limiter is
        // created.
        InputLengthLimiter(binding.paymentInput.editText, 15, 0).apply { this.setFormatEnabled(true) }
    }

    companion object {}

    /**
     * The picker reads its colours from getSkinAccentColor only while it is built, so a skin
     * change rebuilds it; the indicator adapter is redrawn for the new skin.
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // 更新日期選擇器的主題
        createTimePicker()
        indicatorAdapter.notifyDataSetChanged()
    }

    /**
     * 開啟相簿選取圖片
     */
    fun openImagePicker() {
        // Picks one image from the gallery, with the camera tile shown. Luban compresses the pick
        // and leaves files of 100 KB or less as they are. An edit request is routed to a crop
        // screen, and the picked result goes to processSelectedImage.
        PictureSelector.create(activity)
            .openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(PictureStyleHelper.createStyle(context ?: AppGlobals.appContext))
            .setImageEngine(ImageEngines.create())
            .isDisplayCamera(true)
            .setSelectionMode(SelectModeConfig.SINGLE)
            .setCompressEngine(CompressFileEngine { ctx, images, callback ->
                // 壓縮選取的圖片
                Luban.with(ctx)
                    .load(images)
                    .ignoreBy(100)
                    .setCompressListener(PhCryptoPayDownloadListener { key, path -> callback?.onCallback(key, path) })
                    .launch()
            })
            .setEditMediaInterceptListener { fragment, media, requestCode ->
                val mediaPath = media?.availablePath
                // Content URIs are parsed as they are; plain paths are wrapped as file URIs.
                val sourceUri = if (PictureMimeType.isContent(mediaPath)) {
                    Uri.parse(mediaPath)
                } else {
                    Uri.fromFile(File(mediaPath))
                }

                // Crop output goes to the public Pictures folder, which is created when missing,
                // under a CROP_-prefixed name ending in .jpeg.
                val storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }

                val destinationUri = Uri.fromFile(File(storageDir.absolutePath, DateUtils.getCreateFileName("CROP_") + ".jpeg"))

                val cropBuilder = ug.k_2.i(sourceUri, destinationUri)

                cropBuilder.j(PhCryptoPayImageLoader())
                cropBuilder.l(1f, 1f)

                fragment?.activity?.let { cropBuilder.k(it, fragment, requestCode) }
            }
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>?) {
                    // A null result is ignored, and cancelling does nothing, so an earlier
                    // fileUpload stays in place.
                    if (result != null) {
                        processSelectedImage(result)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * 按鈕事件與輸入監聽
     */
    fun setupView(binding: FragmentPhTransferPayBinding) {
        // 輸入金額
        binding.paymentInput.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // On blur the amount is checked without a dialog. Then, if the chosen deposit
                // bonus no longer holds for this amount, a toast warns about it.
                validateMoney(binding, false)

                if (!this.binding.depositDiscountComponent.isDiscountValid()) {
                    ToastUtil.showCenteredLongToast(context, context?.getString(R.string.discount_condition_not_met))
                }
            }
        }

        // 支付方式列表
        binding.rvBankPage.addOnScrollListener(SnapOnScrollListener(snapHelper, SnapOnScrollListener.Behavior.NOTIFY_ON_SCROLL_STATE_IDLE, object : CenterIndexListener {
            // The listener reports the centred page only once scrolling settles, and the dots
            // follow that index.
            override fun onCenterIndexChanged(nextIndex: Int) {
                indicatorAdapter.setCurrent(nextIndex)
            }
        }))

        // 複製匯款資訊：匯款類型
        binding.channelInfoView.onLeftTextClick = {
            copyToClipboard(binding.channelInfoView.infoContext.toString())
        }
        // 複製匯款資訊：收款姓名
        binding.nameInfoView.onLeftTextClick = {
            copyToClipboard(binding.nameInfoView.infoContext.toString())
        }
        // 複製匯款資訊：收款銀行帳戶
        binding.accountInfoView.onLeftTextClick = {
            copyToClipboard(binding.accountInfoView.infoContext.toString())
        }
        // 顯示二維碼
        binding.addressInfoView.onRightTextClick = {
            QrCodeDialogFragment(rechConfig?.qrCode.orEmpty())
                .show(requireActivity().supportFragmentManager, QrCodeDialogFragment::class.java.name)
        }
        // 開啟支付連結
        binding.shortCutInfoView.onIconClick = {
            JumpUtil.openUrl(requireContext(), rechConfig?.payUrl)
        }
        // 複製識別碼
        binding.verifiedCodeInfoView.onLeftTextClick = {
            copyToClipboard(binding.verifiedCodeInfoView.infoContext.toString())
        }

        // 輸入備註
        binding.amountNoteInput.editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // 驗證輸入的備註
                validateNotes(binding, false)
            }
        }

        // Strips a fixed set of symbols from the note as it is typed.
        binding.amountNoteInput.editText.addTextChangedListener(SpecialCharFilterWatcher(binding))

        // 輸入金額變動時更新提示
        gridMoeneyTextWatcher.setOnValueChanged { value ->
            quickRchargeAdapter.clearSelection()
            // Any typed change clears the chip selection, since the amount may no longer match a
            // chip. The sign of maxFree decides the label: negative gives a deduction, otherwise a
            // bonus. For example, maxFree 0.02 and input "1,500" become "1500", which gives 30.
            // Errors such as an unparsable value are printed and swallowed, so the label and
            // discount keep their old state.
            try {
                if (maxFree < 0.0) {
                    negText = calcNegativeAmountLabel(removeCommas(value))
                } else {
                    posText = calcPositiveAmountLabel(this.binding, removeCommas(value))
                }
                updateAmountLabel(this.binding, maxFree)

                this.binding.depositDiscountComponent.setDepositAmount(value.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Banner 點選後更新狀態
        depositBankPageAdapter.selectListener = (object : DepositBankPageAdapter.DepositBankSelectListener {
            override fun onEntitySelected(result: BankEntity) {
                // The helper marks the tapped entity and returns the old and new pages, so only
                // those two pages are redrawn with a payload.
                val position = getBankGroupHelper().select(groups, result)
                notifyGroupChanged(position.oldPosition, position.oldItems)
                notifyGroupChanged(position.newPosition, position.newItems)

                // Finds the selected entity and maps it to a flat config index with six per page:
                // group 1, item 2 gives rechargeConfigs[8]. If several entities were selected, the
                // last one found wins.
                groups.forEachIndexed { index: Int, group: BankGroupEntity ->
                    val items = group.items
                    items.forEachIndexed { innerIndex: Int, entity: BankEntity ->
                        if (entity.isSelected) {
                            setChannelInfo(entity.name.orEmpty())
                            rechConfig = rechargeConfigs[index * 6 + innerIndex]
                        }
                    }
                }

                // Redraws every payee row for the new rechConfig; this also clears the typed
                // amount (through setupAmountLimits) and issues a new eight-digit code.
                updatePayInfo()
            }
        })
    }

    /**
     * 監聽充值提交結果
     */
    fun observeRechargeResult() {
        // Only a Success carrying success == true records the payment event, toasts, opens the
        // recharge screen and finishes the activity. A null body, a false flag, a thrown exception
        // or an Error result all end in showSubmitError.
        depositViewModel.rechargeAddFlow.launchCollect(viewLifecycleOwner) { result ->
            when (result) {
                RepoApiResult.Loading -> getLoadingListener()?.showLoading()
                is RepoApiResult.Success -> {
                    try {
                        getLoadingListener()?.hideLoading()
                        val response = result.data as RechargeAddOutput?
                        if (response == null) {
                            showSubmitError(ErrorOutput())
                        } else {
                            if (response.success == true) {
                                PaymentEventRecorder.record()
                                ToastUtil.showCenteredLongToast(requireContext(), getString(R.string.submit_success))
                                WalletNavigator.openRecharge(requireContext())
                                requireActivity().finish()
                            } else {
                                showSubmitError(response.errorOutput)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showSubmitError(ErrorOutput(""))
                    }
                }

                is RepoApiResult.Error -> {
                    showSubmitError(result.error)
                }

                else -> {}
            }
        }
    }

    /**
     * Codes 400 and 2346 show a HintDialog whose callback refreshes the discount list. Any other
     * code shows a generic dialog and falls back to the submit_failed text when the message is
     * null or empty.
     */
    private fun showSubmitError(errorOutput: ErrorOutput) {
        getLoadingListener()?.hideLoading()
        if (errorOutput.code == 400 || errorOutput.code == 2346) {
            val hintDialog = HintDialog(errorOutput.msg.toString()) {
                updateDiscountComponent()
            }
            hintDialog.show(childFragmentManager, "HintDialog")
        } else {
            if (errorOutput.msg.isNullOrEmpty()) {
                errorOutput.msg = getString(R.string.submit_failed)
            }
            showDialog(null, errorOutput.msg, null)
        }
    }

    // 相簿挑選圖片
    fun processSelectedImage(result: ArrayList<LocalMedia>) {
        // Only the first picked item is used. Its path is taken in this order of preference:
        // cropped, then compressed, then the original.
        val media = result[0]
        val path = if (media.isCut) {
            media.cutPath
        } else if (media.isCompressed) {
            media.compressPath
        } else {
            media.realPath
        }
        try {
            val targetFile = File(path)
            // 檔案超過 500KB 時壓縮
            if (targetFile.length() > 500 * 1024) {
                val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options())
                // When the file cannot be decoded, the original file is used as it is, with no
                // resizing.
                if (bitmap == null) {
                    // 無法解碼時直接使用原圖
                    binding.creditUploadComponent.setUpLoadingImagePath(path ?: "")
                    fileUpload = targetFile
                } else {
                    // 設定上限的長寬 500 px
                    val maxWidth = 500
                    val maxHeight = 500

                    // 取得等比例的長寬值
                    var width: Int = bitmap.width
                    var height: Int = bitmap.height
                    // Scales by the longer side and keeps the aspect ratio. For example, 2000x1000
                    // uses 0.25 and becomes 500x250; 1000x3000 uses about 0.1667 and becomes
                    // 166x500; a square 800x800 takes the height branch and becomes 500x500. An
                    // image already inside the box keeps its size but is still re-encoded.
                    if (width > maxWidth || height > maxHeight) {
                        val scale = if (width > height) maxWidth.toFloat() / width.toFloat()
                        else maxHeight.toFloat() / height.toFloat()
                        width = (width * scale).toInt()
                        height = (height * scale).toInt()
                    }

                    val scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    scaledBitmap.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream)
                    val data = byteArrayOutputStream.toByteArray()
                    targetFile.writeBytes(data)

                    binding.creditUploadComponent.setUpLoadingImagePath(path ?: "")
                    fileUpload = targetFile
                }
            } else {
                binding.creditUploadComponent.setUpLoadingImagePath(path ?: "")
                fileUpload = targetFile
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 回到此頁時重置圖片選取狀態
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the page is shown again, only the upload component is reset; fileUpload keeps
        // whatever file was picked before.
        if (!hidden) {
            resetScreenshotView()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    /**
     * View 渲染完成後的處理事項就寫這邊
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters here. bindUI calls updateSelectedDate before the picker exists, so that
        // first sync on timePickerView is skipped, while the click handlers read timePickerView
        // only when tapped. The flow observers start last, bound to the view lifecycle.
        super.onViewCreated(view, savedInstanceState)
        val nb = binding
        bindUI(nb)
        // 初始化時間選取器
        createTimePicker()
        setupView(nb)
        observeRechargeResult()
        observeImageUpload()
    }

    /**
     * 更新匯款方式與匯款帳號
     */
    fun initBankTransferInfoView() {
        // Builds the flat configs, their display entities and the paged groups from the pay-type
        // config. The first config becomes the default channel. When the list is empty, rechConfig
        // and the payee rows keep their previous values.
        rechargeConfigs = getBankGroupHelper().getRechConfigs(rechargeConfig)
        val entities = getBankGroupHelper().buildEntities(rechargeConfigs, rechargeConfig?.rechType, getRechTypeLabel())
        groups = getBankGroupHelper().groupEntities(entities)
        if (rechargeConfigs.isNotEmpty()) {
            rechConfig = rechargeConfigs.first()
            setChannelInfo(entities.firstOrNull()?.name ?: "")
            updatePayInfo()
        }
    }

    /**
     * 清掉UI
     */
    override fun onFetchRechargeListSuccess() {
        // Unchecks every recharge item before the discount list is rebuilt from them.
        rechargeItems.forEach {
            it.checked = false
        }
        updateDiscountComponent()
    }

    /**
     * 準備進行UI更動
     */
    override fun onPayConfigLoaded(payType: FiatDepositFragment.PayType, rechConfig: RechargeConfigOutput.RechConfig) {
        // Configs for other pay types are ignored. groups must be built by
        // initBankTransferInfoView before setupRecyclerViews reads them.
        if (getPayType() == payType) {
            this.rechargeConfig = rechConfig

            initBankTransferInfoView()
            setupRecyclerViews(binding)
            updateBankTransferViews(binding)
        }
    }

    /**
     * 驗證後進行提交
     */
    override fun onPageChange(payType: FiatDepositFragment.PayType) {
        // Acts as the submit trigger for this pay type. Validation shows dialogs, and an invalid
        // bonus stops the submit with a toast. With a picked file, only the upload starts here;
        // observeImageUpload calls submitPayment once the server returns a path.
        if (getPayType() == payType && validateInputs(binding)) {
            if (!binding.depositDiscountComponent.isDiscountValid()) {
                showDiscountInvalid()
            } else {
                // 有圖檔時先上傳，取得 path 後再提交
                val uploadFile = fileUpload
                if (uploadFile != null) {
                    userViewModel.uploadImage(uploadFile)
                } else {
                    // 直接提交
                    submitPayment(binding)
                }
            }
        }
    }

    /**
     * 只做存放初始化的狀態
     */
    fun bindUI(nb: FragmentPhTransferPayBinding) {
        // The ph country theme recolours the two titles and the divider from suffixed theme
        // attributes.
        if (AppGlobals.countryTheme == "ph") {
            applyTextColorAttr(
                nb.tvChannelBankTitle,
                addAppearanceSuffix("ph_primary_text"),
            )

            applyTextColorAttr(
                nb.tvAmountTitle,
                addAppearanceSuffix("ph_primary_text"),
            )

            applyBackgroundAttr(
                nb.vPaymentHintDivider,
                addAppearanceSuffix("ph_all_area_divider"),
            )
        }

        // 輸入金額
        nb.paymentInput.setTitle(AppConfigManager.getCurrencySign())
        // All spacing here is set in dp; 12.dp<Int>() converts to pixels for the current density.
        nb.vPaymentHintDivider.setMargins(
            0,
            12.dp<Int>(),
            0,
            0,
        )
        nb.vPaymentHintDivider.setHeight(
            4.dp<Int>(),
        )
        // 金額標題
        nb.tvAmountTitle.setMargins(
            16.dp<Int>(),
            16.dp<Int>(),
            0,
            8.dp<Int>(),
        )
        // Chip taps fill the amount field through EntityBindCallback.
        quickRchargeAdapter.listener =
            EntityBindCallback(
                nb,
                quickRchargeAdapter,
                this,
            )
        
        // 常用金額列表
        nb.rvQuickAmount.apply {
            updateMargins(top = 8.dp<Int>())

            adapter = quickRchargeAdapter
            // SnapHelperController attaches grid snapping to the quick-amount list.
            SnapHelperController().attachGrid(this)
        }
        // 輸入金額
        nb.paymentInput.apply {
            setHeight(
                40.dp<Int>(),
            )

            setMargins(
                12.dp<Int>(),
                16.dp<Int>(),
                12.dp<Int>(),
                8.dp<Int>(),
            )
        }
        nb.amountErrorInfoHintView.apply {
            setMargins(
                0,
                8.dp<Int>(),
                0,
                8.dp<Int>(),
            )
        }
        // 金額提示
        nb.amountInfoHintView.apply {
            setMargins(
                0,
                8.dp<Int>(),
                0,
                12.dp<Int>(),
            )
        }
        // Starts with a zero deduction message; updateAmountLabel later decides whether the hint
        // shows at all.
        nb.amountInfoHintView.setMessage(nb.root.context.getString(R.string.deduct_amount_hint, "0".formatAmount(), AppConfigManager.getCurrencySign()))
        // 輸入交易備註
        nb.amountNoteInput.apply {
            setHeight(
                40.dp<Int>(),
            )

            setMargins(
                12.dp<Int>(),
                8.dp<Int>(),
                12.dp<Int>(),
                8.dp<Int>(),
            )
        }
        nb.noteErrorInfoHintView.apply {
            setMargins(
                0,
                8.dp<Int>(),
                0,
                8.dp<Int>(),
            )
        }

        // 備註提示
        nb.amountNoteInfoHintView.apply {
            setMargins(
                0,
                8.dp<Int>(),
                0,
                12.dp<Int>(),
            )
        }

        // Seeds currentTime and the time row from the fragment's creation time.
        updateSelectedDate(nb, currentDate)

        // The discount component is set up by the base class.
        initDepositDiscountView(nb.depositDiscountComponent)

        // 選取圖片
        binding.creditUploadComponent.setSelectScreenshotListener(object : NewMoneyCreditUploadComponent.ScreenshotListener {
            // The preview opens only while a fragment manager is present; otherwise the tap does
            // nothing.
            override fun onImageSelected(bitmap: Bitmap?) {
                // 預覽圖片
                fragmentManager?.let {
                    ImagePreviewDialog()
                        .setBitmap(bitmap)
                        .show(it, "MoneyApplyScreenshotViewDialog")
                }
            }

            // The upload tile opens the gallery picker.
            override fun onUploadRequested() {
                openImagePicker()
            }
        })
    }

    /**
     * 非轉帳類型且有備註時顯示備註
     */
    fun shouldShowRemark(): Boolean {
        // True when the pay type is not bankTransfer and the remark is not empty. For
        // bankTransfer, the remark shows in addressInfoView instead, so the two rows never show
        // together.
        return rechargeConfig?.rechType != "bankTransfer" && !rechConfig?.remark.isNullOrEmpty()
    }

    /**
     * 人工輸入金額
     */
    fun validateMoney(nb: FragmentPhTransferPayBinding, showToast: Boolean): Boolean {
        // 取得金額的 min 與 max
        val checkAmount: CheckAmount = checkAmount

        // 整理待驗證的數字
        val currentInputAmount = inputValue(nb.paymentInput.editText)
        // Checks the cleaned input against the base class limits. For example, with a minimum of
        // 100 and a maximum of 50000, "50,001" becomes 50001 and fails as too high. Text that does
        // not parse returns false without touching the error views. The dialog uses amountError as
        // its title, while the inline hint always shows checkAmount.errorMsg.
        val amountError: String
        try {
            amountError = if (currentInputAmount.isEmpty()) { // 沒輸入
                getString(R.string.input_required)
            } else if (currentInputAmount.toDouble() > checkAmount.maxMoney) { // 超過最大可輸入的值
                getString(R.string.amount_above_max)
            } else if (currentInputAmount.toDouble() < checkAmount.minMoney) { // 低於最低可輸入的值
                getString(R.string.amount_below_min)
            } else {
                ""
            }
        } catch (exception: NumberFormatException) {
            exception.printStackTrace()
            return false
        }

        // Pass
        if (amountError.isEmpty()) {
            // A call without a message clears the field's error state and hint.
            setInputViewError(nb.paymentInput, nb.amountErrorInfoHintView)
            return true
        }

        // 顯示錯誤訊息
        if (showToast) {
            showDialog(amountError, checkAmount.errorMsg, null)
        }
        setInputViewError(nb.paymentInput, nb.amountErrorInfoHintView, checkAmount.errorMsg)
        return false
    }

    /**
     * 備註是否需要判斷
     */
    fun validateNotes(nb: FragmentPhTransferPayBinding, showToast: Boolean): Boolean {
        // 若 visibility = View.GONE，代表不需要輸入備註，不進行檢查回傳 true
        if (nb.amountNoteInput.visibility == View.GONE) {
            // The note field is hidden when the random code is used, so no note is needed then.
            return true
        }

        // When randomCode is 1, the generated code stands in for the note, so the check passes
        // unless the code is empty.
        val currentInputNote = if (rechConfig?.randomCode == 1) {
            currentOrderId
        } else {
            nb.amountNoteInput.editText.text.toString().trim()
        }

        // 沒輸入
        if (currentInputNote.isEmpty()) {
            if (showToast) {
                showDialog(getString(R.string.input_required), getString(R.string.note_required), null)
            }
            setInputViewError(nb.amountNoteInput, nb.noteErrorInfoHintView, getString(R.string.note_required))
            return false
        }

        // Pass
        setInputViewError(nb.amountNoteInput, nb.noteErrorInfoHintView)

        return true
    }

    /**
     * 提交
     */
    fun submitPayment(
        nb: FragmentPhTransferPayBinding,
        picPath: String? = null,
    ) {
        // Arguments go in this order: config id, transfer time, cleaned amount, the note or the
        // code, the bonus id or an empty string, and the upload path, which is null when no
        // screenshot was picked. Unlike validateNotes, the typed note is sent untrimmed.
        depositViewModel.addRecharge(
            rechConfig?.id.toString(),
            currentTime,
            inputValue(nb.paymentInput.editText),
            if (rechConfig?.randomCode == 1) {
                currentOrderId
            } else {
                nb.amountNoteInput.editText.text.toString()
            },
            rechAct?.id ?: "",
            picPath,
        )
    }

    /**
     * 常用金額列表
     */
    fun setupQuicklyGridView(nb: FragmentPhTransferPayBinding) {
        // commonMoney is comma separated; for example, "100,500,,1000" gives three chips, because
        // empty parts are skipped. The item type is 1 when maxFree is zero or below and 2
        // otherwise. When maxFree is 0, the label still comes from calcPositiveAmountLabel and
        // reads zero.
        val amounts = rechConfig?.commonMoney?.split(",")
        val itemList = ArrayList<RechargeAmountItem>()
        val itemType = if (maxFree <= 0.0) 1 else 2
        if (amounts != null) {
            for (amount in amounts) {
                val label = if (maxFree < 0.0) calcNegativeAmountLabel(amount) else calcPositiveAmountLabel(nb, amount)
                if (amount.isNotEmpty()) {
                    val item = RechargeAmountItem(amount, label, itemType)
                    item.selected = false
                    itemList.add(item)
                }
            }
        }
        // 更新UI
        quickRchargeAdapter.setData(itemList)
    }

    /**
     * 更新匯款資訊
     */
    fun updatePayInfo() {
        with(binding) {
            // This only turns the copy action on; it is never turned off here.
            if (AppConfigManager.isBankNameCopyOpen) {
                nameInfoView.setCopyVisible(true)
            }
            nameInfoView.setInfoContext(rechConfig?.payeeName ?: "")
            accountInfoView.setInfoContext(rechConfig?.payee ?: "")
            shortCutInfoView.visibility = if (rechConfig?.payUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The address and QR row shows only for bankTransfer with a remark, matching
            // updateBankTransferViews.
            addressInfoView.visibility = if (rechargeConfig?.rechType == "bankTransfer" && !rechConfig?.remark.isNullOrEmpty()) View.VISIBLE else View.GONE
            addressInfoView.setQrCodeVisible(rechConfig?.isQrCodeAvailable() == true)
            addressInfoView.setInfoContext(rechConfig?.remark ?: "")
            remarkInfoView.visibility = if (shouldShowRemark()) View.VISIBLE else View.GONE
            remarkInfoView.setInfoContext(rechConfig?.remark ?: "")

            // region Random Code：8 位數字識別碼
            verifiedCodeInfoView.visibility = if (isUseRandomCode()) View.VISIBLE else View.GONE
            // A new code is drawn on every call, so switching channel changes it. It is eight
            // digits from 0 to 9 and may start with zero, for example 04719263.
            currentOrderId = ""
            for (i in 0 until 8) {
                currentOrderId += (0..9).random(Random)
            }
            verifiedCodeInfoView.setInfoContext(currentOrderId)
            // endregion

            verifiedCodeInfoHintView.visibility = if (isUseRandomCode()) View.VISIBLE else View.GONE

            // 备注
            amountNoteInfoHintView.visibility = if (!isUseRandomCode()) View.VISIBLE else View.GONE
            amountNoteInput.visibility = if (!isUseRandomCode()) View.VISIBLE else View.GONE
            amountNoteInput.editText.apply {
                // Replaces any filters already on the note field with the special-character filter
                // and the emoji filter.
                filters = arrayOf<InputFilter>(InputValidator.specialCharFilter, InputValidator.emojiFilter)
                // For the hint, pageDesc from the config wins; otherwise cft has its own text and
                // every other type gets the general transfer hint.
                hint = if (!rechConfig?.pageDesc.isNullOrEmpty()) {
                    rechConfig?.pageDesc
                } else {
                    if (rechConfig?.rechType == "cft") {
                        getString(R.string.cft_note_hint)
                    } else {
                        getString(R.string.transfer_note_hint)
                    }
                }
            }

            // Rebuilds the chips, then clears the amount and sets its range hint, then drops any
            // stale error hints.
            setupQuicklyGridView(this)
            // 设定可输入范围
            setupAmountLimits(this)
            resetErrorHints()

            // Every info row goes into the width pass, so their titles line up in one column.
            val alignmentList = arrayListOf<TransferPayInfoView>()
            alignmentList.apply {
                // 匯款方式
                add(channelInfoView)

                // 收款人
                add(nameInfoView)

                // 收款银行帐号
                add(accountInfoView)

                // 二维码
                add(addressInfoView)

                // 支付連結
                add(shortCutInfoView)

                // 备注
                add(remarkInfoView)

                // 识别码
                add(verifiedCodeInfoView)

                // 充值時間
                add(rlTimeLayout)
            }
            alignInfoLabelWidth(alignmentList)
        }
    }

    /**
     * 左方的提示框要同寬
     */
    fun alignInfoLabelWidth(viewGroup: ArrayList<TransferPayInfoView>) {
        // Measures each title with its own paint and keeps the widest among visible rows, then
        // adds 2dp and applies that width to all rows, hidden ones included. For example, visible
        // titles of 80px and 120px at density 2 give 124px.
        var maxTitleWidth = 0f
        for (viewIndex in viewGroup) {
            val titleLabel = viewIndex.findViewById<TextView>(R.id.tv_payment_info_title)
            val title = viewIndex.findViewById<TextView>(R.id.tv_payment_info_content)

            val titleString = titleLabel.text.toString()
            val titleStringWidth = titleLabel.paint.measureText(titleString)
            Log.d("Robin5550100", "$titleString => ${title.text}")
            if (titleStringWidth > maxTitleWidth && viewIndex.visibility == View.VISIBLE) {
                maxTitleWidth = titleStringWidth
            }
        }

        val newWidth = maxTitleWidth.toInt() + 2.dp<Int>()
        for (viewItem in viewGroup) {
            viewItem.findViewById<TextView>(R.id.tv_payment_info_title).apply {
                setSize(newWidth)
            }
        }
    }

    /**
     * 更新分類資訊
     */
    fun setChannelInfo(channelName: String) {
        // Shows the chosen channel name in the channel row.
        binding.channelInfoView.apply {
            setInfoContext(channelName)
        }
    }

    // 時間
    fun createTimePicker() {
        // The selection callback sends the chosen date through updateSelectedDate. The picker
        // shows year, month, day, hour and minute, with seconds hidden, and uses the skin accent
        // colour read at build time.
        val timePicker = TimePickerBuilder(requireContext()) { date, _ ->
            updateSelectedDate(binding, date)
        }
            .i(getString(R.string.select_time))
            .e(getString(R.string.cancel))
            .h(getSkinAccentColor())
            .d(getSkinAccentColor())
            .setLabel(
                requireContext().getString(R.string.label_year),
                requireContext().getString(R.string.label_month),
                requireContext().getString(R.string.label_day),
                requireContext().getString(R.string.label_hour),
                requireContext().getString(R.string.label_minute),
                requireContext().getString(R.string.label_second),
            )
            .b(false)
            .f(DimensionUtils.pixelsToDp(40F, requireContext()).toInt())
            // 顯示年、月、日、時、分，不顯示秒
            .setType(booleanArrayOf(true, true, true, true, true, false))
            .c(true)
            .build() as TimePickerView

        // 修改對話框視圖
        timePicker.k().apply {
            // The view taken from the picker is made full width and pinned to the bottom, with no
            // side margins.
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM
            ).apply {
                leftMargin = 0
                rightMargin = 0
            }
        }

        // 設置 Dialog 的外觀
        timePicker.j().window?.apply {
            // The dialog window is made full width at the bottom, with no padding, a slide
            // animation and 30% dimming behind it.
            decorView.setPadding(0, 0, 0, 0)
            val windowAttributes = attributes
            windowAttributes.width = WindowManager.LayoutParams.MATCH_PARENT
            windowAttributes.horizontalMargin = 0f
            attributes = windowAttributes
            setWindowAnimations(R.style.BottomDialogAnimation)
            setGravity(Gravity.BOTTOM)
            setDimAmount(0.3f)
        }

        // Replaces any earlier picker; the click handlers read this field when tapped, so they
        // always open the newest one.
        timePickerView = timePicker
    }

    /**
     * The same format is used for the value sent to the server and for the displayed text.
     * currentTime is then parsed back to sync the picker's current value.
     */
    fun updateSelectedDate(nb: FragmentPhTransferPayBinding, date: Date) {
        // 顯示完整的時間: yyyy/MM/dd HH:mm:ss
        currentTime = TimeUtil.formatDate(
            date,
            "yyyy/MM/dd HH:mm:ss",
        )

        nb.rlTimeLayout.setInfoContext(
            TimeUtil.formatDate(
                date,
                "yyyy/MM/dd HH:mm:ss",
            )
        )

        // 更新時間選擇器的當前值
        timePickerView?.B(TimeUtil.toCalendar(TimeUtil.parseDate(currentTime, "yyyy/MM/dd HH:mm:ss")))

        // 點選時間
        nb.rlTimeLayout.onIconClick = {
            timePickerView?.v()
        }
        // Both the icon and the text of the time row open the picker; the handlers are set again
        // on every call.
        nb.rlTimeLayout.onContentClick = {
            timePickerView?.v()
        }
    }

    /**
     * Looks up a theme colour attribute named from the current skin style, "skinAccent" + style +
     * "Select". Returns 0 when the fragment has no context or the attribute does not resolve.
     */
    fun getSkinAccentColor(): Int {
        val context: Context? = context
        if (context != null) {
            val color = resolveAttrColor(context, "skinAccent" + SystemSettingsManager.getSkinStyle() + "Select")
            if (color != null) {
                return color
            }
        }
        return 0
    }

    /**
     * 依換算值顯示金額提示文字
     */
    fun updateAmountLabel(nb: FragmentPhTransferPayBinding, money: Double) {
        // Callers pass maxFree here. Below zero, the hint shows the deduction text with negText;
        // above zero, it shows the bonus text with posText; at exactly zero, the hint is hidden.
        val binding = nb.amountInfoHintView
        when (money < 0) {
            /**
             * 負數
             */
            true -> {
                binding.visibility = View.VISIBLE
                binding.setMessage(
                    nb
                        .root
                        .context
                        .getString(R.string.deduct_amount_hint, negText, AppConfigManager.getCurrencySign())
                )
            }

            else -> {
                when (money > 0) {
                    true -> {
                        binding.visibility = View.VISIBLE
                        binding.setMessage(
                            nb
                                .root
                                .context
                                .getString(R.string.bonus_amount_hint, posText, AppConfigManager.getCurrencySign())
                        )
                    }

                    else -> {
                        binding.visibility = View.GONE
                    }
                }
            }
        }
    }

    fun calcPositiveAmountLabel(nb: FragmentPhTransferPayBinding, money: String?): String {
        return if (nb.paymentInput.editText.text != null && (money?.length ?: 0) >= 1) {
            val inputAmount = money!!.toDouble()
            val amount = inputAmount * maxFree

            // 有上限時不超過上限
            if (maxRebate != 0.0 && amount > maxRebate) {
                maxRebate.formatNumber(roundingMode = RoundingMode.DOWN)
            } else {
                amount.formatNumber(roundingMode = RoundingMode.DOWN)
            }
        } else {
            if ((money?.length ?: 0) < 1) {
                "0".formatAmount()
            } else {
                ""
            }
        }
    }

    /**
     * 計算輸入轉換成幣值
     */
    fun calcNegativeAmountLabel(money: String?): String {
        // Always negative or zero: the magnitude of maxFree times the amount, negated. For
        // example, maxFree -0.015 and "1000" give -15. Rounding DOWN goes toward zero, so the
        // deduction is never rounded up in size.
        return when (money.isNullOrEmpty()) {
            true -> "0".formatAmount()
            else -> (abs(maxFree * money.toDouble()) * -1).formatNumber(roundingMode = RoundingMode.DOWN)
        }
    }

    /**
     * 去除空白與千分位逗號
     */
    private fun inputValue(value: EditText) = value.text.toString()
        .trim()
        .filter { it != ',' }

    /**
     * Clears the typed amount and shows "min - max" at 90% text size as the hint. The label is
     * then refreshed from the current negText and posText.
     */
    fun setupAmountLimits(nb: FragmentPhTransferPayBinding) {
        // region 清除輸入資料
        nb.paymentInput.editText.editableText.clear()
        // endregion

        // region 輸入欄位的提示語句
        val maxMoney = "" + NumberUtils.formatDisplay(CurrencyFormatter.formatAmount(MoneyManager.getMaxMoney(rechConfig)))
        val minMoney = "" + NumberUtils.formatDisplay(CurrencyFormatter.formatAmount(MoneyManager.getMinMoney(rechConfig)))

        // The decimal keyboard is turned on only when the currency has decimals; otherwise the
        // input type is left as it was.
        if (AppConfigManager.currencyDecimals > 0) {
            nb.paymentInput.editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }

        val gridText = "$minMoney - $maxMoney"
        val spannable = SpannableString(gridText).apply {
            setSpan(
                RelativeSizeSpan(0.9f),
                0,
                gridText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        nb.paymentInput.setHint(spannable)
        // endregion

        updateAmountLabel(nb, maxFree)
    }

    /**
     * Sets the row visibility that depends on the pay type: the channel row shows only for
     * bankTransfer, and the QR and remark rules match updatePayInfo.
     */
    fun updateBankTransferViews(
        nb: FragmentPhTransferPayBinding,
    ) {
        with(nb) {
            // 轉帳類型才顯示匯款方式
            channelInfoView.visibility = if (rechargeConfig?.rechType == "bankTransfer") View.VISIBLE else View.GONE

            // region 二維碼：轉帳並且有備注
            val visibilityQr = rechargeConfig?.rechType == "bankTransfer" && !rechConfig?.remark.isNullOrEmpty()
            addressInfoView.visibility = if (visibilityQr) View.VISIBLE else View.GONE
            addressInfoView.setQrCodeVisible(rechConfig?.isQrCodeAvailable() == true)
            // endregion

            // region 匯款備注
            remarkInfoView.visibility = if (shouldShowRemark()) View.VISIBLE else View.GONE
            remarkInfoView.setInfoContext(rechConfig?.remark ?: "")
            // endregion
        }
    }

    /**
     * 支付群組列表與指示器
     */
    fun setupRecyclerViews(nb: FragmentPhTransferPayBinding) {
        // The dots show only when there is more than one group. The snap flag is true only for a
        // single group holding fewer than four items; the && check keeps groups[0] from being read
        // when groups is empty.
        with(nb) {
            with(rvIndicator) {
                layoutManager = LinearLayoutManager(nb.root.context, LinearLayoutManager.HORIZONTAL, false)
                visibility = if (groups.size > 1) View.VISIBLE else View.GONE
                adapter = indicatorAdapter
                indicatorAdapter.setCount(groups.size)
            }
            with(rvBankPage) {
                layoutManager = LinearLayoutManager(nb.root.context, LinearLayoutManager.HORIZONTAL, false)
                SnapHelperController().configure(this, groups.size == 1 && groups[0].items.size < 4)
                adapter = depositBankPageAdapter
                depositBankPageAdapter.setData(groups)
            }
        }
    }

    /**
     * 監聽圖片上傳結果
     */
    fun observeImageUpload() {
        // Upload progress uses the shared loading state in mainViewModel. A successful upload
        // hides it and submits with the returned path, and the submit result then drives its own
        // loading.
        userViewModel.uploadImageFlow.launchCollect(viewLifecycleOwner) { result ->
            when (result) {
                is RepoApiResult.Loading -> {
                    // 顯示中央圖片上傳 Loading
                    mainViewModel.setLoading(true)
                }
                is RepoApiResult.Success<*> -> {
                    try {
                        val response = result.data as UploadImageOutput?
                        if (response == null) {
                            showUploadError(ErrorOutput())
                            // This return skips the cache cleanup below, but showUploadError
                            // clears the same cache.
                            return@launchCollect
                        }
                        if (response.success == true) {
                            Log.d(logTag, "上傳照片成功")
                            mainViewModel.setLoading(false)
                            submitPayment(binding, response.t?.path.toString())
                        } else {
                            showUploadError(ErrorOutput(response.msg))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showUploadError(ErrorOutput(e.message))
                    }
                    // Picture cache files are deleted after every Success, whether or not the
                    // server accepted the upload.
                    PictureCacheManager.deleteAllCacheDirFile(context)
                }

                is RepoApiResult.Error<*> -> {
                    showUploadError(result.error)
                }

                else -> {}
            }
        }
    }

    /**
     * Rebuilds the discount list from rechargeItems for this pay type; an empty target is the
     * default.
     */
    fun updateDiscountComponent(target: String = "") {
        binding.depositDiscountComponent.refreshDiscounts(rechargeItems, getPayType()?.value, target)
    }

    /**
     * Logs the message, which may be null, and shows it as a toast. Then it clears the picture
     * cache and hides the loading state.
     */
    private fun showUploadError(errorOutput: ErrorOutput?) {
        Log.e(logTag, "上傳照片失敗 ==> ${errorOutput?.msg}")
        ToastUtil.showCenteredLongToast(activity, errorOutput?.msg)
        PictureCacheManager.deleteAllCacheDirFile(context)
        mainViewModel.setLoading(false)
    }

    /**
     * Sends a payload carrying the page's new items, so only that page rebinds.
     */
    private fun notifyGroupChanged(position: Int, items: List<BankEntity>) {
        depositBankPageAdapter.notifyItemChanged(position, BankGroupEntity(items, position))
    }

    /**
     * 重置截圖上傳元件
     */
    private fun resetScreenshotView() {
        // Clears the upload component's view; fileUpload is left unchanged.
        binding.creditUploadComponent.reset()
    }

    /**
     * 驗證金額與備註，金額不通過時不再提示備註錯誤
     */
    fun validateInputs(
        nb: FragmentPhTransferPayBinding,
        showError: Boolean = true,
    ): Boolean {
        // Both checks always run, so both inline hints update. The note dialog shows only when the
        // amount passed, which limits each submit to at most one dialog.
        val amountPass = validateMoney(nb, showError)
        val notesPass = validateNotes(nb, (showError && amountPass))

        return (amountPass && notesPass)
    }

    /**
     * 清除金額與備註的錯誤提示
     */
    fun resetErrorHints() {
        // Clears the error state and hints of both the amount and note fields.
        setInputViewError(binding.paymentInput, binding.amountErrorInfoHintView)
        setInputViewError(binding.amountNoteInput, binding.noteErrorInfoHintView)
    }

    /**
     * 複製文字
     */
    private fun copyToClipboard(inputText: String) {
        // 使用系统服务获取 ClipboardManager
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

        // 确保 clipboard 不为空，然后复制文本
        clipboard?.setPrimaryClip(ClipData.newPlainText(null, inputText))

        // 提示用户
        ToastUtil.showCenteredLongToast(requireActivity(), getString(R.string.copy_success))
    }

    /**
     * 取得支付類型的顯示名稱
     */
    fun getRechTypeLabel(): String {
        // Prefers the string resource matched by rechType and onlineType. Otherwise it uses the
        // raw rechType, or an empty string when there is no config.
        val item = rechargeConfig
        val resId = RechargeSortKeyHelper.getRechTypeNameRes(item?.rechType, item?.onlineType)
        return resId?.let { getString(it) } ?: item?.rechType.orEmpty()
    }

    // The picked deposit bonus does not hold for the amount.
    private fun showDiscountInvalid() =
        ToastUtil.showCenteredLongToast(context, context?.getString(R.string.discount_condition_not_met))

    // A tapped quick amount: fills the amount field and marks the chip (moved from the first copy, TransferPayFragment.kt).
    private class EntityBindCallback(
        private val binding: FragmentPhTransferPayBinding,
        private val adapter: QuickRechargeAdapter,
        private val fragment: TransferPayFragment
    ) : ChipClickListener<RechargeAmountItem> {
        override fun onSelect(select: RechargeAmountItem) {
            // Fills the field with the chip amount, trimmed by NumberUtils.trimZeros.
            // updateSelection runs after setText, so if the amount listener clears the chips
            // during setText, the tapped chip is marked again.
            binding.paymentInput.editText.setText(select.amount?.let { NumberUtils.trimZeros(it) })
            adapter.updateSelection(select)
            // A toast tells the user the quick amount was applied.
            ToastUtil.showCenteredLongToast(fragment.context, fragment.context?.getString(StringRes.quickAmountTip))
        }
    }

    // Strips symbols and special characters from the input and trims the rest.
    private class SpecialCharFilterWatcher(
        private val binding: FragmentPhTransferPayBinding
    ) : TextWatcher {
        /**
         * When the note holds any character from the fixed set, all of them are removed and the
         * rest is trimmed. setText then fires this watcher again, but that pass finds no match and
         * changes nothing. Note text without any such character is not trimmed here.
         */
        override fun afterTextChanged(editable: Editable?) {
            val matcher = Pattern.compile("[`_\\-\"\u2022\u221a\u03c0\u00f7\u00d7\u00b6\u2206\\\u00b0\u00a5\u20ac\u00a2\u00a3\u2122\u00ae\u00a9~!@#\$%^&*()+=|{}'\\[\\]\\\\<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\u201d\u201c\u2019\u3002\u3001\uff1f\u2022\u2460\u2461\u2462\u2463\u2464\u2465\u2466\u2467\u2468\u24ea\u2474\u2475\u2476\u2477\u2478\u2479\u247a\u247b\u247c\u2488\u2489\u248a\u248b\u248c\u248d\u248e\u248f\u2490\u2776\u2777\u2778\u2779\u277a\u277b\u277c\u277d\u277e\u3280\u3281\u3282\u3283\u3284\u3285\u3286\u3287\u3288\u3220\u3221\u3222\u3223\u3224\u3225\u3226\u3227\u3228\uff5e\uff01\uff20\uff03\uff04\uff05\uff3e\uff06\uff0a\uff08\uff09\u300a\u300b\u3008\u3009\uff1c\uff1e\u22ef\u22ef\u22ef\u00ad\uff0d\u2014\u2212\u2014\u2014\uff3f\uff1d\uff0b\uff5c\u300e\u300f\uff3c\uff0f\u300c\u300d\uff3b\uff3d\u3010\u3011\u3014\u3015\uff5b\uff5d\u2026\u3001\uff07\u2019\u2018\u201c\u201d\uff1f\u3002]")
                .matcher(binding.amountNoteInput.editText.text)
            if (matcher.find()) {
                val filtered = matcher.replaceAll("").trim()
                binding.amountNoteInput.editText.setText(filtered)
            }
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
    }
}
