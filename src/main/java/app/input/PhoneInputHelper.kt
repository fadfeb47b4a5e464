package app.input

import android.content.Context
import app.form.FormField
import app.util.InputValidator
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The rules of the login and account forms' fields. A field reports the first rule its text
 * fails, in the order they are added here: an empty field first, then a malformed value.
 */
object PhoneInputHelper {

    /** A phone number of the app's country (see InputValidator). */
    @JvmStatic
    fun setupPhoneInput(field: FormField, context: Context) {
        field.addValidation({ it.isEmpty() }, context.getString(R.string.input_phone_required))
        field.addValidation({ InputValidator.getPhoneError(it) != null }, context.getString(R.string.validator_phone_invalid))
    }

    @JvmStatic
    fun setup(field: FormField, context: Context) = setupPhoneInput(field, context)

    /** An account name: 6 to 16 letters and digits. */
    @JvmStatic
    fun setupAccountInput(field: FormField, context: Context) {
        field.addValidation({ it.isEmpty() }, context.getString(R.string.input_account_required))
        field.addValidation({ !InputValidator.isAlphanumericLength(it) }, context.getString(R.string.input_account_invalid))
    }

    /** A password: 6 to 20 characters. */
    @JvmStatic
    fun setupPasswordInput(field: FormField, context: Context) {
        field.addValidation({ it.isEmpty() }, context.getString(R.string.input_password_required))
        field.addValidation({ it.length !in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH }, context.getString(R.string.input_password_invalid))
    }

    /** The 4-digit picture verification code. */
    @JvmStatic
    fun setupCodeInput(field: FormField, context: Context) {
        field.addValidation({ it.isEmpty() }, context.getString(R.string.input_code_required))
        field.addValidation({ !isDigits(it, CODE_LENGTH) }, context.getString(R.string.input_code_invalid))
    }

    /** The 4-digit one-time code sent to the phone. */
    @JvmStatic
    fun setupOtpInput(field: FormField, context: Context) {
        field.addValidation({ it.isEmpty() }, context.getString(R.string.input_otp_required))
        field.addValidation({ !isDigits(it, CODE_LENGTH) }, context.getString(R.string.input_otp_invalid))
    }

    private const val PASSWORD_MIN_LENGTH = 6
    private const val PASSWORD_MAX_LENGTH = 20
    private const val CODE_LENGTH = 4

    private fun isDigits(text: String, length: Int) = text.length == length && text.all { it in '0'..'9' }
}
