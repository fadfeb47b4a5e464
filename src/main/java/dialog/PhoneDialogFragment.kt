package dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog.BaseOtpVerifyDialog

/**
 * The dialog that sends a one-time code to a phone (NavRoutes.bindOtpVerifyDialog, given the phone
 * in its arguments as "phone"). The concrete dialog tells [listener] when the server sent the code
 * (onSuccess) or the user closed it (onClose); by default that goes on to the host's callbacks of
 * [BaseOtpVerifyDialog].
 */
abstract class PhoneDialogFragment : BaseOtpVerifyDialog() {

    /** What the host does once the code was sent (onConfirm / onOtpVerified) or the dialog was closed. */
    interface ActionCallback : BaseOtpVerifyDialog.ActionCallback {
        override fun onConfirm() = onOtpVerified()

        fun onOtpVerified() {}

        /** The dialog's back or close button. */
        fun onClose() = onCancel()

        /** The server sent the code. */
        fun onSuccess() = onConfirm()
    }

    var listener: ActionCallback = object : ActionCallback {
        override fun onConfirm() = notifyVerifySuccess()

        override fun onCancel() = notifyCancel()
    }

    private val handler = Handler(Looper.getMainLooper())

    /** The phone the code goes to. */
    fun getPhone(): String? = arguments?.getString("phone")

    /** A bare window: transparent behind the dialog's own layout. */
    protected fun applyDialogWindowStyle() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** Runs [block] on the main thread later, if the dialog is still shown then. */
    protected fun postToHandler(block: () -> Unit) {
        handler.post { if (isAdded) block() }
    }
}
