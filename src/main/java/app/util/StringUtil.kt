package app.util

/** Text checks for the toasts: a message is shown only when it has at least one character. */
object StringUtil {

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
