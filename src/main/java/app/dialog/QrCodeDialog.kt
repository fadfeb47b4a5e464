/*
 * Shows a QR code for a string and lets the user save it as a JPEG in public external storage.
 * Callers use setup before showing to supply qrContent and the context for error toasts, and
 * onViewCreated then encodes the bitmap and wires both buttons. Saving checks the storage
 * permission, re-encodes the content, writes the file, asks the media scanner to index it, and
 * reports through SaveCallback to toasts. The skin hook tints the title and button backgrounds
 * with the primary skin colour.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.zxing.WriterException
import dialog.EventBusDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.QrCodeDialogBinding
import app.constants.StringRes
import app.core.AppGlobals
import app.util.DimensionUtils
import app.util.ToastUtil
import app.util.text.SkinColors
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.google.zxing.BarcodeFormat
import delegate.ViewBindingProperty
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class QrCodeDialog : EventBusDialogFragment() {


    @JvmField var qrContent: String = ""

    /**
     * Used only for the save-failure toast, and stays null unless setup is called.
     */
    @JvmField var activityContext: Context? = null

    /**
     * Created on first access, which happens in onCreateView through binding.root.
     */
    val binding: QrCodeDialogBinding by ViewBindingProperty {
        ViewBindingHelper.createFragmentBinding(this, QrCodeDialogBinding::class.java, null, false, BindingMode.INFLATE)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        applyDialogWindowStyle()
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Fixed 265dp width converted to pixels; the height wraps the content.
            val width = DimensionUtils.dpToPixels(265f, AppGlobals.instance.context).toInt()
            it.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        generateQrCode()
        binding.btnConfirm.setOnClickListener {
            onCancelClick(it)
        }
        binding.btnSave.setOnClickListener {
            onSaveClick(it)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSaveClick(view: View) {
        saveQrCode()
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        applyThemeTint(binding.tvTitle)
        applyThemeTint(binding.btnConfirm)
        applyThemeTint(binding.btnSave)
    }

    /**
     * Reads the primary colour as a string resource and parses it with Color.parseColor, which
     * throws IllegalArgumentException on text it cannot parse.
     */
    fun applyThemeTint(view: View) {
        view.background.setColorFilter(
                Color.parseColor(AppGlobals.instance.context.resources.getString(SkinColors.getPrimaryColor())),
                PorterDuff.Mode.SRC_ATOP)
    }
    /**
     * Encodes qrContent as a 400 by 400 pixel QR bitmap. On WriterException the trace is printed
     * and the image view keeps its current content.
     */
    fun generateQrCode() {
        try {
            val writer = BarcodeEncoder()
            val bitmap = writer.encodeBitmap(qrContent, BarcodeFormat.QR_CODE, 400, 400)
            binding.ivQrCode.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
    fun saveQrCode() {
        // When permission is missing, the request is sent and nothing is saved, so the user must
        // tap save again after granting.
        if (checkStoragePermission()) {
            saveQrCodeAsync(object : SaveCallback {
                override fun onSuccess() {
                    AppGlobals.instance.run {
                        ToastUtil.showIconToastDefault(context,
                            context.getString(StringRes.qrCodeSaved),
                            null)
                    }

                }

                override fun onError() {
                    ToastUtil.showLongToast(activityContext, activityContext?.resources?.getString(StringRes.qrCodeSaveFailed))
                }
            })
        }
    }


    fun checkStoragePermission(): Boolean {
        var hasStoragePermission = true
        // Casts the fragment's context to Activity, so the fragment must be attached to an
        // activity. Request code 0 is used, and this class does not handle the result.
        if (ContextCompat.checkSelfPermission(context as Activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            hasStoragePermission = false
            ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
        }
        return hasStoragePermission
    }

    fun saveQrCodeAsync(callback: SaveCallback) {
        // Posting to the main looper delays the work until the current message finishes, but
        // encoding and file I/O still run on the main thread.
        Handler(Looper.getMainLooper()).post {
            try {
                val writer = BarcodeEncoder()
                val bitMatrix = writer.encodeBitmap(qrContent, BarcodeFormat.QR_CODE, 400, 400)
                val bitmap = bitMatrix

                // create a file to write bitmap data
                var outputDir =
                    File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        "InviteCode")

                // mkdir creates only the last directory. If both the Pictures and DCIM attempts
                // fail, execution continues, and the FileOutputStream below throws a
                // FileNotFoundException, which reaches onError as an IOException.
                if (!outputDir.exists() && !outputDir.mkdir()) {
                    Log.d("MemberPopularizeQRCodeDialog", " DIRECTORY_PICTURES mkdir() fail")
                    outputDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                        "Camera")

                    if (!outputDir.exists() && !outputDir.mkdir()) {
                        Log.d("MemberPopularizeQRCodeDialog", " DIRECTORY_DCIM  mkdir() fail")
                    }
                }
                // Names are per second, so two saves within the same second target the same file
                // and the later one replaces the earlier.
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
                val outputFileName = "$timeStamp.jpg"
                val outputFile = File(outputDir.path + File.separator + outputFileName)

                // write the bytes in file
                val fos = FileOutputStream(outputFile)
                // use closes the stream even if compress throws; the image is written as JPEG at
                // quality 100.
                fos.use {
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                    fos.flush()
                }
                // The scan is only requested: onSuccess below fires without waiting for
                // onScanCompleted, and both client callbacks just log.
                MediaScannerConnection.scanFile(context, arrayOf(outputFile.absolutePath), null,
                    object : MediaScannerConnection.MediaScannerConnectionClient {
                        override fun onMediaScannerConnected() {
                            Log.d("MemberPopularizeQRCodeDialog", "onMediaScannerConnected")
                        }

                        override fun onScanCompleted(path: String?, uri: Uri?) {
                            Log.d("MemberPopularizeQRCodeDialog", "onMediaScannerConnected")
                        }
                    })
                callback.onSuccess()
            } catch (e: IOException) {
                callback.onError()
                e.printStackTrace()
            } catch (e: WriterException) {
                callback.onError()
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns this for chaining. The values live in plain fields rather than the fragment's
     * arguments, so they revert to their defaults if the framework recreates the dialog.
     */
    fun setup(context: Context, url: String): QrCodeDialog {
        qrContent = url
        activityContext = context
        return this
    }


    /**
     * Called on the main thread from saveQrCodeAsync; only IOException and WriterException lead to
     * onError.
     */
    interface SaveCallback {
        fun onSuccess()
        fun onError()
    }

    companion object

}
