package app.login

import app.constants.DrawableRes
import app.constants.StringRes
import app.util.ToastUtil
import dialog.PhoneDialogFragment
import n10.a_2

class OtpSendListener(
    private val dialog: PhoneDialogFragment,
    private val fragment: RegisterFragment
) : PhoneDialogFragment.ActionCallback {
    override fun onCancel() {
        dialog.dismiss()
    }

    /**
     * Dismisses the dialog, logs, marks the OTP view as sent, shows a toast, then flags the
     * presenter.
     */
    override fun onConfirm() {
        val d = dialog
        d.dismiss()
        val logger = a_2.a
        val tag = RegisterFragment.TAG
        logger.h(tag).a("otpSend: ")
        fragment.binding.editRegisterPhoneCode.updatePhoneOtpBtn()
        ToastUtil.showIconToast(d.requireContext(), d.getString(StringRes.otpSentMessage), DrawableRes.otpSentIcon)
        fragment.registerPresenter.setOtpSent(true)
    }
}
