package validation

import android.content.Context
import app.util.InputValidator
import form.FormField
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The rules of the account forms' fields (account, password, password confirmation). A field shows
 * the first rule its text fails, in the order they are added: an empty field first, then a
 * malformed value, then a clash with the other field.
 */

private const val PASSWORD_MIN_LENGTH = 6
private const val PASSWORD_MAX_LENGTH = 20

/** An account name: 6 to 16 letters and digits. */
fun FormField.setupAccountValidator(context: Context) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.input_account_required))
    addValidationRule({ !InputValidator.isAlphanumericLength(it) }, context.getString(R.string.input_account_invalid))
}

/**
 * A password of 6 to 20 characters that is not the account itself; [account] is read each time
 * the rules run.
 */
fun FormField.setupPasswordValidator(context: Context, account: () -> String) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.input_password_required))
    addValidationRule(
        { it.length !in PASSWORD_MIN_LENGTH..PASSWORD_MAX_LENGTH },
        context.getString(R.string.input_password_invalid)
    )
    addValidationRule({ it == account() }, context.getString(R.string.validator_password_same_as_account))
}

/** The password typed again; it must equal [password] as read when the rules run. */
fun FormField.setupPasswordConfirmValidator(context: Context, password: () -> String) {
    addValidationRule({ it.isEmpty() }, context.getString(R.string.validator_password_confirm_required))
    addValidationRule({ it != password() }, context.getString(R.string.validator_password_confirm_mismatch))
}
