/*
 * Shows a bottom dialog that presents a promotion link as text, as a QR code drawn with ZXing and
 * in a promotion view, and lets the user copy the link or save an image of the QR card. The
 * constructor values are stored as fragment arguments and read back through delegates.
 * onCreateView returns the binding root, then onViewCreated styles the views in applyStyle before
 * bindPromotion fills them and wires the buttons. Saving draws the card into a bitmap: above API
 * level Q it goes through MediaStore, otherwise a storage permission check gates a file write
 * under the public Pictures folder, followed by a media scan. The global country theme and
 * appearance style pick colors and images throughout.
 */
package app.invite

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import delegate.argument

import com.bumptech.glide.Glide
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import app.binding.DialogInviteFriendsShareBinding
import app.chat.dp
import app.coroutine.setFontWeight
import app.constants.StringRes
import app.constants.StyleIds
import app.core.AppGlobals
import app.coroutine.getColorResource
import app.coroutine.load
import app.coroutine.setHeight
import app.coroutine.setMargins
import app.coroutine.setSize
import delegate.ViewBindingProperty
import app.dialog.QrCodeDialog
import app.util.ToastUtil
import fragment.BindingMode
import fragment.ViewBindingHelper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Hashtable
import java.util.Locale

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle

class InviteFriendDialog(
    isAgent: Boolean = false,
    promoteAppSortStr: String = "",
    promotionLink: String = ""
) : DialogFragment() {

    // Kept in the arguments, so a dialog that the system re-creates shows the same link
    private val isAgent: Boolean by argument("isAgent")
    private val promoteAppSortStr: String by argument("promoteAppSortStr")
    private val promotionLink: String by argument("promotionLink")

    /**
     * Holds the last captured card image; the save listener sets it before writeBitmapToFile runs,
     * and that method reads the field rather than taking a parameter.
     */
    private var qrBitmap: Bitmap? = null
    /**
     * The binding is created by ViewBindingHelper in INFLATE mode with no parent; onCreateView
     * returns its root, and applyStyle, bindPromotion and generateQrCode all reach the views
     * through it.
     */
    val binding: DialogInviteFriendsShareBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(
            this,
            DialogInviteFriendsShareBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    /**
     * Requested together when needed, though checkOrRequestStoragePermission tests only the read
     * permission to decide whether to ask.
     */
    private val storagePermissions = arrayOf(
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE"
    )
    private val permissionRequestCode = 1

    /**
     * Runs at construction, so the dialog style and the arguments bundle are in place before the
     * fragment is attached.
     */
    init {
        // No title bar, plus a style from StyleIds that this dialog then positions at the bottom
        // in onStart.
        setStyle(STYLE_NO_TITLE, StyleIds.bottom_dialog)
        arguments = bundleOf(
            "isAgent" to isAgent,
            "promoteAppSortStr" to promoteAppSortStr,
            "promotionLink" to promotionLink
        )
    }

    override fun onCancel(dialog: DialogInterface) {
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to full width and height in onStart, because the dialog window
        // exists only once the dialog has been created.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            // Styling comes first, so sizes and margins are set before bindPromotion loads data
            // and draws the QR code.
            applyStyle()
            bindPromotion()
        }
    }

    /**
     * Fills the link text, promotion view and QR image from the arguments, then attaches click
     * handlers; it is only called from onViewCreated, inside the binding scope.
     */
    fun DialogInviteFriendsShareBinding.bindPromotion() {
        promotionView.setData2(promoteAppSortStr, promotionLink, true)
        linkText.text = promotionLink
        generateQrCode(promotionLink)

        // Looked up once; if the fragment has no context the cast yields null and both copy
        // handlers do nothing except show their toast.
        val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        copyButton.setOnClickListener {
            // Copies the text shown in linkText, which was set to promotionLink just above.
            clipboard?.setPrimaryClip(ClipData.newPlainText(null, linkText.text))
            ToastUtil.showCenteredLongToast(it.context, it.context.getString(StringRes.copy_success))
        }
        linkText.setOnClickListener {
            clipboard?.setPrimaryClip(ClipData.newPlainText(null, linkText.text))
            ToastUtil.showCenteredLongToast(it.context, it.context.getString(StringRes.link_copy_success))
        }
        saveButton.setOnClickListener {
            // Snapshot of qrcodeCardLayout as drawn now; it must be laid out, since
            // Bitmap.createBitmap throws for a zero width or height.
            val bitmap = captureView(qrcodeCardLayout)
            qrBitmap = bitmap
            if (bitmap != null) {
                try {
                    // Above Q the image goes into MediaStore with no permission step; on Q and
                    // below it is written to a file only if the read permission is already
                    // granted.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        insertBitmapToGallery(bitmap)
                        ToastUtil.showIconToastDefault(
                            context,
                            AppGlobals.context.getString(StringRes.save_success),
                            null
                        )
                    } else checkOrRequestStoragePermission(activity).takeIf { it }?.let {
                        saveBitmapAsync(object : QrCodeDialog.SaveCallback {
                            override fun onSuccess() {
                                ToastUtil.showIconToastDefault(
                                    context,
                                    AppGlobals.context.getString(StringRes.save_success),
                                    null
                                )
                            }

                            override fun onError() {
                                ToastUtil.showIconToastDefault(
                                    context,
                                    AppGlobals.context.getString(StringRes.save_failure),
                                    null
                                )
                            }
                        })
                    }
                } catch (e: Exception) {
                    ToastUtil.showIconToastDefault(
                        context,
                        AppGlobals.context.getString(StringRes.save_failure),
                        null
                    )
                }

            }
        }

        closeButton.setOnClickListener {
            dismiss()
        }
        //agent
        if (isAgent) {
            context?.let {
                Glide.with(it)
                    .load(ApiUrl.getAgentQRCodeIcon()) //加载图片地址ApiUrl.agentQRCodeIcon
                    .into(qrcodeIcon) //显示的位置
            }
        }
    }

    /**
     * Sets sizes, margins, colors and backgrounds for every view; "ph" themes take colors from
     * resources resolved by name, other themes use fixed colors.
     */
    fun DialogInviteFriendsShareBinding.applyStyle() {
        //when night skin, change background
        val otherBackGround = headerBackground
        val isPHThemeNight =
            AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.NIGHT
        // Only the "ph" theme in NIGHT appearance replaces the header background; every other
        // combination keeps the layout's own background.
        if (isPHThemeNight) {
            val bgShape = GradientDrawable()
            bgShape.shape = GradientDrawable.RECTANGLE
            // Four x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left,
            // so here only the two top corners are rounded by 20f.dp.
            bgShape.cornerRadii = floatArrayOf(
                20f.dp, 20f.dp,
                20f.dp, 20f.dp,
                0f, 0f,
                0f, 0f
            )
            // A name that resolves to no color gives 0, which as an ARGB int is fully transparent.
            bgShape.setColor(
                getColorResource(
                    otherBackGround.context,
                    "ph_blue_tab_bg_night".addSkinColorSuffix()
                ) ?: 0
            )
            otherBackGround.background = bgShape
        }
        // The card overlay is placed 164.dp from the top, inside this 300 by 476 background that
        // itself starts 80.dp down.
        qrcodeBackground.setSize(300.dp, 476.dp)
        qrcodeBackground.setMargins(top = 80.dp)
        qrcodeBackground.load(OnlineResourceManager.staticInviteFriends("ic_qrcode_bg"))

        qrcodeImage.setSize(197.dp, 197.dp)
        // Same size as qrcodeImage; this layout is what the save button captures, so its size is
        // the size of the saved bitmap.
        qrcodeCardLayout.setSize(197.dp, 197.dp)
        qrcodeCardLayout.setMargins(top = 164.dp)

        qrcodeIcon.setSize(34.dp, 34.dp)
        titleText.setMargins(top = 14.dp)
        titleText.setTextColor(
            if (AppGlobals.countryTheme == "ph") getColorResource(
                titleText.context,
                "ph_primary_text".addAppearanceSuffix()
            ) ?: 0
            else Color.parseColor("#2E333F")
        )
        closeButton.setSize(46.dp, 46.dp)
        ((13).dp).let {
            closeButton.setPadding(it, it, it, it)
        }
        closeButton.setColorFilter(
            if (AppGlobals.countryTheme == "ph") getColorResource(
                closeButton.context,
                "ph_secondary_text".addAppearanceSuffix()
            ) ?: 0
            else Color.parseColor("#996D7693")
        )
        linkText.setMargins(12.dp, 20.dp, 12.dp, 20.dp)
        12.dp.let {
            // Equal padding on three sides and a wider 30.dp on the right side.
            linkText.setPadding(it, it, 30.dp, it)
        }
        // The text size is given in pixels and taken from the .dp helper, in place of an sp size.
        linkText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        linkText.setFontWeight(400)
        linkText.setTextColor(
            if (AppGlobals.countryTheme == "ph") getColorResource(
                linkText.context,
                "ph_primary_text".addAppearanceSuffix()
            ) ?: 0
            else Color.parseColor("#3E4558")
        )
        val roundRectShape = GradientDrawable()
        roundRectShape.shape = GradientDrawable.RECTANGLE
        roundRectShape.cornerRadius = 4f.dp
        if (AppGlobals.countryTheme == "ph") {
            val mainCard = "ph_main_card".addAppearanceSuffix()
            // The resource name gets the skin color suffix only in NIGHT appearance; in other
            // appearances only the appearance suffix is added.
            roundRectShape.setColor(
                getColorResource(
                    linkText.context,
                    (if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) mainCard.addSkinColorSuffix() else mainCard)
                ) ?: 0
            )
        } else {
            roundRectShape.setColor(Color.parseColor("#F5F5F5"))
        }
        linkText.background = roundRectShape

        copyButton.setSize(24.dp, 24.dp)
        copyButton.setMargins(right = 6.dp)
        6.dp.let {
            copyButton.setPadding(it, it, it, it)
        }

        promotionView.setPadding(12.dp, 0, 12.dp, 0)
        promotionView.setMargins(top = 20.dp)

        promotionView.setHeight(96.dp)

        downloadButtonBackground.setSize(226.dp, 48.dp)
        downloadButtonBackground.setMargins(bottom = 32.dp)

        if (AppGlobals.countryTheme == "ph") {
            downloadButtonBackground.load(
                OnlineResourceManager.staticInviteFriends("ic_download_btn".addSkinColorSuffixWithNoFilter())
            )
        } else {
            // Other themes pick the image by lowercase skin style, for example a skin style of
            // "Blue" loads "ic_download_btn_blue".
            downloadButtonBackground.load(
                OnlineResourceManager.staticInviteFriends("ic_download_btn_${SystemSettingsManager.getSkinStyle().lowercase()}")
            )
        }
        saveButton.setTextColor(Color.WHITE)
        saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)
    }

    //生成QRCode
    fun generateQrCode(promotionLinkString: String) {
        try {
            val hints = Hashtable<EncodeHintType, Int>()
            // MARGIN sets the blank border width in QR modules; 1 keeps the code close to the
            // bitmap edges.
            hints[EncodeHintType.MARGIN] = 1
            val encoder = BarcodeEncoder()

            val realWidth = 186.dp
            val realHeight = 186.dp

            val bitmap =
                encoder.encodeBitmap(
                    promotionLinkString,
                    BarcodeFormat.QR_CODE,
                    realWidth,
                    realHeight,
                    hints
                )
            binding.qrcodeImage.setImageBitmap(bitmap)

        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }

    /**
     * 获取view Bitmap
     */
    fun captureView(view: View): Bitmap? {
        // ARGB_8888 keeps transparency; view.draw paints the view and its children at their
        // current size without laying them out again.
        val bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ConstraintLayout = binding.root

    /**
     * 插入图库
     */
    fun insertBitmapToGallery(bitmap: Bitmap?): Uri {
        // The millisecond timestamp is used as both the title and the description of the
        // MediaStore entry.
        val fileName = System.currentTimeMillis().toString() + ".jpg"
        // insertImage returns the new content URI as a string, or null when the insert fails.
        val uri = Uri.parse(
            MediaStore.Images.Media.insertImage(
                activity?.contentResolver, bitmap,
                fileName,
                fileName
            )
        )
        return uri
    }

    private fun saveBitmapAsync(callback: QrCodeDialog.SaveCallback) {
        // Posts to the main looper, so the write runs on the main thread in a later pass of its
        // message queue, after the click handler has returned.
        Handler(Looper.getMainLooper()).post { writeBitmapToFile(callback) }
    }

    /**
     * Writes qrBitmap as a JPEG at quality 100 and reports through the callback; only IOException
     * is caught, and then onError is called after closing the stream.
     */
    private fun writeBitmapToFile(callback: QrCodeDialog.SaveCallback) {
        var fos: FileOutputStream? = null
        try {
            val mkdirs: Boolean
            //先放在 DIRECTORY_PICTURES 根目录下
            var imageDir =
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "InviteCode")
            // If Pictures/InviteCode can't be created, DCIM/Camera is tried next; if that fails
            // too, the FileOutputStream below throws and the error path runs.
            if (!imageDir.exists()) {
                mkdirs = imageDir.mkdir()
                if (!mkdirs) {
                    Log.d(TAG, " DIRECTORY_PICTURES mkdir() fail")
                    //放在SD卡DCIM/Camera的路径。
                    imageDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                    if (!imageDir.exists()) {
                        val ok = imageDir.mkdir()
                        if (!ok) {
                            Log.d(TAG, " DIRECTORY_DCIM  mkdir() fail")
                        }
                    }
                }
            }
            //获取文件名
            val formatter = SimpleDateFormat(
                "yyyyMMdd_HHmmss", Locale.getDefault()
            )
            val date = Date()
            val dateString = formatter.format(date)
            // The name is the time to the second, so two saves within the same second use one file
            // name and the second write replaces the first.
            val fileName = "$dateString.jpg"
            val file = File(imageDir.path + File.separator + fileName)
            fos = FileOutputStream(file)
            qrBitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            //通知媒体库
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, object :
                MediaScannerConnection.MediaScannerConnectionClient {
                override fun onMediaScannerConnected() {
                    Log.d(TAG, "onMediaScannerConnected")
                }

                override fun onScanCompleted(s: String?, uri: Uri?) {
                    Log.d(TAG, "onMediaScannerConnected")
                }
            })
            // Reached right after the stream is closed, without waiting for the scan to finish.
            callback.onSuccess()
        } catch (e: IOException) {
            try { fos?.close() } catch (ignored: IOException) { }
            callback.onError()
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when an activity is present and the read permission is granted; with a
     * null activity it returns false and requests nothing.
     */
    fun checkOrRequestStoragePermission(activity: Activity?): Boolean {
        val hasPermission = activity?.let {
            ContextCompat.checkSelfPermission(it, Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (hasPermission == null || hasPermission != PackageManager.PERMISSION_GRANTED) {
            // The request uses code 1 for both permissions in storagePermissions.
            activity?.let { ActivityCompat.requestPermissions(it, storagePermissions, permissionRequestCode) }
            return false
        }
        return true
    }


    companion object {
        private const val TAG = "InviteFriendDialog"
    }
}
