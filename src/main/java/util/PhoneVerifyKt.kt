package util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import app.util.showOtpVerifyDialog

/** Closes the soft keyboard that [view] opened. */
fun hideSoftKeyboard(activity: Activity, view: View) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Asks for a one-time code to [phone] through the OTP dialog (NavRoutes.bindOtpVerifyDialog);
 * [onSent] runs once the dialog reports the code sent.
 */
fun requestOtp(activity: AppCompatActivity, phone: String, onSent: () -> Unit) {
    activity.showOtpVerifyDialog(phone) { onSent() }
}
