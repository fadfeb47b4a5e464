package util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Keeps an amount field to a number: at most [maxIntegerDigits] digits before the point and
 * [maxDecimalDigits] after it (none: no point), a leading minus only when allowed, the whole part
 * grouped by thousands when formatting is on. Each change is reported with the field's text.
 * It watches [editText] from the start.
 */
class InputLengthLimiter(
    private val editText: EditText,
    private val maxIntegerDigits: Int,
    private val maxDecimalDigits: Int,
) : TextWatcher {

    private var formatEnabled = false
    private var allowNegative = false
    private var onValueChanged: ((String) -> Unit)? = null
    private var rewriting = false

    init {
        editText.addTextChangedListener(this)
    }

    fun setFormatEnabled(enabled: Boolean) { formatEnabled = enabled }

    fun setAllowNegative(allow: Boolean) { allowNegative = allow }

    fun setOnValueChanged(block: (String) -> Unit) { onValueChanged = block }

    override fun afterTextChanged(s: Editable?) {
        if (rewriting) return
        val raw = s?.toString().orEmpty()
        val negative = allowNegative && raw.startsWith("-")
        val kept = raw.filter { it.isDigit() || it == '.' }
        val point = kept.indexOf('.')
        val whole = (if (point >= 0) kept.substring(0, point) else kept).take(maxIntegerDigits)
        val fraction = if (point >= 0 && maxDecimalDigits > 0) kept.substring(point + 1).replace(".", "").take(maxDecimalDigits) else null
        val grouped = if (formatEnabled && whole.isNotEmpty()) {
            whole.trimStart('0').ifEmpty { "0" }.reversed().chunked(3).joinToString(",").reversed()
        } else whole
        val text = (if (negative) "-" else "") + grouped + (fraction?.let { ".$it" } ?: "")
        if (text != raw) {
            rewriting = true
            editText.setText(text)
            editText.setSelection(text.length)
            rewriting = false
        }
        onValueChanged?.invoke(text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
