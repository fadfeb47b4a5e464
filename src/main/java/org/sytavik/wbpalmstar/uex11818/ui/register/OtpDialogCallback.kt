/*
 * Handles the phone dialog's buttons. Cancel only dismisses it. Confirm dismisses it, tells the
 * activity's OTP input that a code was sent, and shows a toast with the sent message.
 */
package org.sytavik.wbpalmstar.uex11818.ui.register

import android.util.Log
import dialog.PhoneDialogFragment
import app.config.NavResIds
import app.constants.StringRes
import app.util.ToastUtil

internal class OtpDialogCallback(
    private val dialog: PhoneDialogFragment,
    private val activity: LoginActivity2,
) : PhoneDialogFragment.ActionCallback {

    override fun onCancel() {
        dialog.dismiss()
    }

    override fun onConfirm() {
        dialog.dismiss()
        Log.d("LoginActivity", "otpSend: ")
        activity.binding.otpInput.onOtpSent()
        ToastUtil.showToast(
            activity,
            dialog.getString(StringRes.otpSentMessage),
            NavResIds.icToast
        )
    }
}
