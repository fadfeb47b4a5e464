package validation

import android.content.Context
import app.util.InputValidator
import form.FormField
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The rules of the sign-up form's fields, by the names the register screen gives them. A field
 * shows the first rule its text fails, in the order they are added.
 */

/**
 * An account of 6 to 16 letters and digits; [ticket] is the last name the server confirmed as
 * free, so a name typed after a refused check is reported as taken.
 */
fun FormField.setupAccountRule(context: Context, ticket: () -> String) {
    setupAccountValidator(context)
    addValidationRule({ ticket().isNotEmpty() && ticket() != it }, context.getString(R.string.register_account_taken))
}

fun FormField.setupPasswordRule(context: Context, account: () -> String) = setupPasswordValidator(context, account)

fun FormField.setupConfirmPasswordRule(context: Context, password: () -> String) =
    setupPasswordConfirmValidator(context, password)

/** Any text at all. */
fun FormField.setupRequiredRule(context: Context) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.register_field_required))
}

/** An e-mail address; [content] is the field's text as the form reads it. */
fun FormField.setupEmailRule(context: Context, content: () -> String) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.register_field_required))
    addValidationRule({ !InputValidator.isEmail(content().trim()) }, context.getString(R.string.register_email_invalid))
}

/** A phone number of the country's form. */
fun FormField.setupPhoneRule(context: Context) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.input_phone_required))
    addValidationRule({ InputValidator.checkPhone(it) != null }, context.getString(R.string.validator_phone_invalid))
}

private const val OTP_LENGTH = 4

/** The one-time code sent by SMS: 4 digits. */
fun FormField.setupOtpRule(context: Context) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.input_otp_required))
    addValidationRule({ it.length != OTP_LENGTH }, context.getString(R.string.input_otp_invalid))
}

/** A real name: letters, spaces and dots. */
fun FormField.setupRealNameRule(context: Context) {
    addValidationRule({ it.isBlank() }, context.getString(R.string.validator_name_required))
    addValidationRule({ InputValidator.isNameValid(it) != null }, context.getString(R.string.validator_name_invalid))
}
