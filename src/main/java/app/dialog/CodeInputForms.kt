package app.dialog

import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText

// The code field's call forms that OtpVerifyDialog uses, at CustomRegisterEditText's own members.

/** The typed text. */
val CustomRegisterEditText.content: String
    get() = getContent()

/** The field shows a rule's error now. */
val CustomRegisterEditText.hasError: Boolean
    get() = !isValidationSkipped

/** An empty field is not an error (it only keeps the send button off). */
fun CustomRegisterEditText.initInput() = enableEmptyCheck()

fun CustomRegisterEditText.setMListener(listener: CustomRegisterEditText.EditTextCallback) {
    mListener = listener
}
