package app.util

import android.text.InputFilter
import android.text.Spanned
import android.util.Patterns
import android.widget.EditText
import androidx.annotation.StringRes
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.R

/**
 * What the forms accept: phone numbers by the country the app is built for (AppGlobals.countryTheme),
 * names, account names, e-mail, WeChat and QQ ids, and the input filters that keep fields clean.
 *
 * Phone rules, digits only, counted without the country code:
 *  - "cn" (+86): 11 digits starting with 1;
 *  - "vi" (+84): 9 digits, or 10 with a leading 0;
 *  - "ph" (+63): 10 digits starting with 9, or 11 starting with 09;
 *  - any other country: 6 to 15 digits.
 */
object InputValidator {

    /** The one validator; Kotlin callers reach the same object either way. */
    @JvmStatic
    val instance: InputValidator
        get() = this

    private const val NAME_MAX_LENGTH_CN = 15
    private const val NAME_MAX_LENGTH = 50
    private const val SMS_CODE_LENGTH = 6
    private const val QQ_MIN_LENGTH = 5
    private const val ACCOUNT_MIN_LENGTH = 6
    private const val ACCOUNT_MAX_LENGTH = 16

    private val country: String
        get() = AppGlobals.countryTheme

    // ---- phone ----

    /** The dialling code shown before the phone field, e.g. "+63". */
    @JvmStatic
    fun getCountryCode(): String = when (country) {
        "cn" -> "+86"
        "vi" -> "+84"
        "ph" -> "+63"
        else -> ""
    }

    /** The phone field's country label; the same as the dialling code. */
    @JvmStatic
    fun getPhoneType(): String = getCountryCode()

    /** The most digits a phone number of the country has. */
    @JvmStatic
    fun getPhoneMaxLength(): Int = when (country) {
        "cn" -> 11
        "vi" -> 10
        "ph" -> 11
        else -> 15
    }

    val phoneMaxLength: Int
        @JvmName("phoneMaxLengthValue") get() = getPhoneMaxLength()

    /** The phone field's length limit: the digits of the number, as typed without separators. */
    @JvmStatic
    fun getPhoneInputMaxLength(): Int = getPhoneMaxLength()

    /** Whether [phone] is a whole phone number of the country (digits only). */
    private fun isValidPhone(phone: String): Boolean {
        if (phone.isEmpty() || !phone.all { it in '0'..'9' }) return false
        return when (country) {
            "cn" -> phone.length == 11 && phone[0] == '1'
            "vi" -> phone.length == 9 && phone[0] != '0' || phone.length == 10 && phone[0] == '0'
            "ph" -> phone.length == 10 && phone[0] == '9' || phone.length == 11 && phone.startsWith("09")
            else -> phone.length in 6..15
        }
    }

    /** Null for a valid [phone], else the text of [message] to show. */
    @JvmStatic
    fun getPhoneError(phone: String, @StringRes message: Int = R.string.validator_phone_invalid): String? =
        if (isValidPhone(phone)) null else AppGlobals.context.getString(message)

    /** Null for a valid [phone], else the message that it is not a valid number. */
    @JvmStatic
    fun checkPhone(phone: String): String? = getPhoneError(phone)

    /** The length of the SMS verification code. */
    @JvmStatic
    fun getSmsCodeLength(): Int = SMS_CODE_LENGTH

    // ---- names ----

    /** The most characters a real name may have: Chinese names are short, others may be long. */
    @JvmStatic
    fun getRealNameMaxLength(): Int = if (country == "cn") NAME_MAX_LENGTH_CN else NAME_MAX_LENGTH

    @JvmStatic
    fun getNameMaxLength(): Int = getRealNameMaxLength()

    /** Trims [text] and turns every run of white space inside it into one space. */
    fun collapseSpaces(text: String): String = text.trim().replace(Regex("\\s+"), " ")

    /** A real name as it is sent: trimmed, with single spaces between its words. */
    @JvmStatic
    fun formatFullName(name: String): String = collapseSpaces(name)

    /** A character a name may hold: a letter of any script, a space, or a name dot. */
    private fun isNameChar(c: Char): Boolean = c.isLetter() || c == ' ' || c == '·' || c == '.'

    /**
     * Null for a valid real name, else the message to show: it must not be blank, must hold only
     * letters, spaces and name dots, and must fit [getRealNameMaxLength].
     */
    fun isNameValid(name: String): String? {
        val text = collapseSpaces(name)
        val context = AppGlobals.context
        return when {
            text.isEmpty() -> context.getString(R.string.validator_name_required)
            !text.all(::isNameChar) -> context.getString(R.string.validator_name_invalid)
            text.length > getRealNameMaxLength() -> context.getString(R.string.validator_name_too_long)
            else -> null
        }
    }

    /** Whether every character of [text] is a Latin letter (Vietnamese ones included). */
    @JvmStatic
    fun isVietnameseLetters(text: String): Boolean =
        text.isNotEmpty() && text.all { it.isLetter() && Character.UnicodeScript.of(it.code) == Character.UnicodeScript.LATIN }

    // ---- other ids ----

    /** An account name: 6 to 16 letters and digits. */
    fun isAlphanumericLength(text: String): Boolean =
        text.length in ACCOUNT_MIN_LENGTH..ACCOUNT_MAX_LENGTH && text.all { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }

    /** A WeChat id: 6 to 20 characters, a letter first, then letters, digits, "_" or "-". */
    fun isValidUsername(text: String): Boolean = Regex("[A-Za-z][A-Za-z0-9_-]{5,19}").matches(text)

    fun isEmail(text: String): Boolean = text.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(text).matches()

    /** A QQ number: at least 5 characters. */
    fun hasMinLength(text: String): Boolean = text.length >= QQ_MIN_LENGTH

    /** The digits of [text] with its decimal point and minus sign, e.g. "-1,234.50 ₱" gives "-1234.50". */
    @JvmStatic
    fun stripNonNumeric(text: String): String = text.filter { it.isDigit() || it == '.' || it == '-' }

    // ---- filters ----

    /** Drops every character that keeps [keep] false; an edit with nothing dropped is left as typed. */
    private fun charFilter(keep: (Char) -> Boolean) = InputFilter { source, start, end, _: Spanned?, _, _ ->
        val kept = StringBuilder()
        for (i in start until end) if (keep(source[i])) kept.append(source[i])
        if (kept.length == end - start) null else kept
    }

    /** Keeps letters, digits and white space only. */
    @JvmStatic
    val specialCharFilter: InputFilter = charFilter { it.isLetterOrDigit() || it.isWhitespace() }

    /** Drops emoji and other pictographs (surrogate pairs and symbol characters). */
    @JvmStatic
    val emojiFilter: InputFilter = charFilter {
        !Character.isSurrogate(it) && Character.getType(it) != Character.OTHER_SYMBOL.toInt()
    }

    /** Keeps to a name's characters (letters of any script, Chinese included, spaces and name dots). */
    private val nameFilter: InputFilter = charFilter(::isNameChar)

    /** Adds the name filter to [editText]'s filters. */
    @JvmStatic
    fun addChineseFilter(editText: EditText) {
        editText.filters = editText.filters + nameFilter
    }

    /** Adds the real name's length limit to [editText]'s filters. */
    fun addMaxLengthFilter(editText: EditText) {
        editText.filters = editText.filters + InputFilter.LengthFilter(getRealNameMaxLength())
    }

    /** Adds the country's phone length limit to [editText]'s filters. */
    fun addChineseLengthFilter(editText: EditText) {
        editText.filters = editText.filters + InputFilter.LengthFilter(getPhoneMaxLength())
    }
}
