package org.sytavik.wbpalmstar.uex11818.base.ui.base.dialog

import androidx.fragment.app.DialogFragment

/**
 * The base of the OTP check dialog (NavRoutes.bindOtpVerifyDialog): it is given the phone in its
 * arguments ("phone") and tells the listener once the code it sent was verified.
 */
abstract class BaseOtpVerifyDialog : DialogFragment() {
    private var onVerifySuccess: () -> Unit = {}

    fun setOnVerifySuccessListener(listener: () -> Unit) {
        onVerifySuccess = listener
    }

    /** Called by the concrete dialog when the server accepted the code. */
    protected fun notifyVerifySuccess() = onVerifySuccess()
}
