package org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog

import androidx.fragment.app.DialogFragment

/**
 * The base of the OTP check dialog (NavRoutes.bindOtpVerifyDialog): it is given the phone in its
 * arguments ("phone") and tells the listener once the code it sent was verified.
 */
abstract class BaseOtpVerifyDialog : DialogFragment() {
    private var onVerifySuccess: () -> Unit = {}
    private var callback: ActionCallback? = null

    /** What the host does once the code was verified (onConfirm) or the dialog was closed (onCancel). */
    interface ActionCallback {
        fun onConfirm()
        fun onCancel()
    }

    fun setOnVerifySuccessListener(listener: () -> Unit) {
        onVerifySuccess = listener
    }

    fun setListener(listener: ActionCallback) {
        callback = listener
    }

    /** Called by the concrete dialog when the server accepted the code. */
    protected fun notifyVerifySuccess() {
        onVerifySuccess()
        callback?.onConfirm()
    }

    /** Called by the concrete dialog when the user closes it without a verified code. */
    protected fun notifyCancel() {
        callback?.onCancel()
    }
}
