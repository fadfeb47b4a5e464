package org.sytavik.wbpalmstar.uex11818.ui.register

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext.CustomRegisterEditText

// The call forms the forgot-password screen uses on its fields and answers, at their own members.

/** The typed text. */
var CustomRegisterEditText.content: String
    get() = getContent()
    set(value) = setContent(value)

/** Runs the field's rules; true when the text fails one (its message shows). */
fun CustomRegisterEditText.checkError(): Boolean = validate()

/** The text passes every rule. */
fun CustomRegisterEditText.isValid(): Boolean = !validate()

/** The end button (send code) is not counting down, so a code may be asked for. */
fun CustomRegisterEditText.isEndButtonIdle(): Boolean = isResendReady

/** Locks the end button and counts down until a new code may be asked for. */
fun CustomRegisterEditText.startCountdown() = startResendCountdown()

fun CustomRegisterEditText.cancelCountdown() = cancelResendTimer()

/** A masked password with the show/hide toggle. */
fun CustomRegisterEditText.setPasswordMode() = showToggleIcon()

/** This answer as an error: its message and code. */
val BaseOutput.errorOutput: ErrorOutput
    get() = ErrorOutput(msg, code)
