package input

import android.content.Context
import form.FormField
import org.sytavik.wbpalmstar.uex11818.R
import validation.setupOtpRule
import validation.setupPasswordConfirmValidator
import validation.setupPhoneRule

/** The rules of the forgot-password screen's fields, on the form's shared rules. */

/** A phone number of the country's form. */
fun FormField.setPhoneRule(context: Context) = setupPhoneRule(context)

/** A phone number of the Philippine form. */
fun FormField.setPhPhoneRule(context: Context) = setupPhoneRule(context)

/** The 4-digit code sent by SMS. */
fun FormField.setVerificationCodeRule(context: Context) = setupOtpRule(context)

/** A new password of 6 to 20 characters. */
fun FormField.setPasswordRule(context: Context) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.input_password_required))
    addValidationRule({ it.length !in 6..20 }, context.getString(R.string.input_password_invalid))
}

/** The new password typed again; it must equal [password] as read when the rules run. */
fun FormField.setConfirmPasswordRule(context: Context, password: () -> String) =
    setupPasswordConfirmValidator(context, password)
