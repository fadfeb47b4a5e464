package app.login

import app.constants.DrawableRes
import app.constants.StringRes
import app.util.ToastUtil
import dialog.PhoneDialogFragment
import timber.log.Timber

/**
 * Register-screen handler for the phone dialog: cancel only dismisses.
 */
class OtpSendListener(
    private val dialog: PhoneDialogFragment,
    private val fragment: RegisterFragment
) : PhoneDialogFragment.ActionCallback {
    override fun onCancel() {
        dialog.dismiss()
    }

    /**
     * Dismisses first, then logs under RegisterFragment.TAG, refreshes the phone-code OTP button,
     * shows the OTP-sent toast and marks the OTP as sent in registerPresenter.
     */
    override fun onConfirm() {
        val d = dialog
        d.dismiss()
        val logger = Timber.Forest
        val tag = RegisterFragment.TAG
        logger.tag(tag).d("otpSend: ")
        fragment.binding.editRegisterPhoneCode.updatePhoneOtpBtn()
        ToastUtil.showIconToast(d.requireContext(), d.getString(StringRes.otpSentMessage), DrawableRes.otpSentIcon)
        fragment.registerPresenter.setOtpSent(true)
    }
}
