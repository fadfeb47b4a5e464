package input

import android.content.Context
import app.util.InputValidator
import form.FormField
import org.sytavik.wbpalmstar.uex11818.R
import validation.setupOtpRule
import validation.setupPhoneRule

/** The rules of the phone-verify screen's fields ("輸入規則設定"), on the form's shared rules. */

/** The phone field of the Vietnamese form (a login_register CustomEditText). */
fun setupInput(field: app.form.FormField, context: Context) {
    field.addValidation({ it.isEmpty() }, context.getString(R.string.input_phone_required))
    field.addValidation({ InputValidator.checkPhone(it) != null }, context.getString(R.string.validator_phone_invalid))
}

/** The phone field of the Philippine form. */
fun setupPhInput(field: FormField, context: Context) = field.setupPhoneRule(context)

/** The phone field of the other countries' form. */
fun setupDefaultInput(field: FormField, context: Context) = field.setupPhoneRule(context)

/** The one-time code field. */
fun setupOtpCodeInput(field: FormField, context: Context) = field.setupOtpRule(context)
