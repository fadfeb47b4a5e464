/*
 * Handles the phone dialog's buttons on the login screen: cancel only dismisses, while confirm
 * shows an OTP-sent toast, refreshes the OTP button, marks the OTP as sent in loginViewModel and
 * then dismisses.
 */
package app.login

import app.constants.DrawableRes
import app.constants.StringRes
import app.util.ToastUtil
import dialog.PhoneDialogFragment

class OtpSendAlternateListener(
    private val dialog: PhoneDialogFragment,
    private val fragment: LoginFragment
) : PhoneDialogFragment.ActionCallback {
    override fun onCancel() {
        dialog.dismiss()
    }

    override fun onConfirm() {
        val d = dialog
        ToastUtil.showIconToast(d.getContext(), d.getString(StringRes.otpSentMessage), DrawableRes.otpSentIcon)
        fragment.binding.editVerifyPhoneOtp.updatePhoneOtpBtn()
        fragment.loginViewModel.setOtpSent(true)
        d.dismiss()
    }
}
