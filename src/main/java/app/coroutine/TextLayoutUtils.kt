/*
 * Zero-pads numeric strings, wraps a TextView's text by measured width, and strips a trailing _s
 * or _S. wrapTextOnLayout waits for layout to learn the width, then splits the source in a
 * background coroutine, fits words through append and splitToFit, and sets the joined lines on the
 * main thread.
 */
package app.coroutine

import android.view.ViewTreeObserver
import android.widget.TextView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

val suffixRegex = Regex("(_s$)|(_S$)")

fun String.formatLeadingZeros(
    spaceCount: Int,
    useCommas: Boolean,
): String {
    val raw = replace(",", "")
    // Non-numeric input comes back unchanged; the number is truncated to an Int only to count its
    // digits, and the original text, commas included, is appended after the zeros.
    val n = raw.toDoubleOrNull() ?: return this
    val str = n.toInt().toString()
    if (str.length < spaceCount) {
        val remainder = spaceCount % 3
        val format = StringBuilder()
        val length = (spaceCount - str.length)
        // Zeros are added for i from str.length up to spaceCount, e.g. "42" with
        // spaceCount 6 becomes "000042".
        for (i in str.length until spaceCount) {
            format.append("0")
            // With useCommas, a comma follows each zero whose position i satisfies i % 3 ==
            // spaceCount % 3.
            if (useCommas && i % 3 == remainder) format.append(",")
        }
        format.append(this)
        return format.toString()
    }
    return this
}

private fun TextView.measureText2(text: CharSequence): Float =
    paint.measureText(text, 0, text.length)

fun TextView.wrapTextOnLayout(
    source: CharSequence,
    separator: String = " ",
    widthAdjustment: Float = 0.99f,
) {
    val textView = this
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing the listener first makes the wrap run once, on the first layout after the
            // call.
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            textView.findLifecycleScope()?.launch(Dispatchers.Default + CoroutineContextProvider.get()) {
                val lines = mutableListOf<CharSequence>()
                val currentLine = mutableListOf<CharSequence>()
                // Width 500 with 20 px padding on each side gives 0.99 * 460 = 455.4.
                val maxWidth = widthAdjustment * (textView.width - textView.paddingStart - textView.paddingEnd)

                source.split(separator).forEach { word ->
                    if (textView.measureText2(word) < maxWidth) {
                        currentLine.append(word, textView, separator, maxWidth, lines)
                    } else {
                        textView.splitToFit(word, maxWidth).forEach { wordPart ->
                            currentLine.append(wordPart, textView, separator, maxWidth, lines)
                        }
                    }
                }

                if (currentLine.isNotEmpty()) lines.add(currentLine.joinToString(separator))

                // Each line keeps a trailing separator before the newline, so with the default
                // space the lines "a b" and "c" become "a b \nc".
                val text = lines.reduce { acc, s -> "$acc$separator\n$s" }
                withContext(Dispatchers.Main) {
                    textView.text = text
                }
            }
        }
    })
}

private fun MutableList<CharSequence>.append(
    word: CharSequence,
    textView: TextView,
    delimeter: String,
    maxWidth: Float,
    lines: MutableList<CharSequence>,
) {
    this.add(word)
    val widthWithCurrentWord = textView.measureText2(this.joinToString(delimeter))
    // When the new word pushes the line to maxWidth, the earlier words are flushed as a finished
    // line and the word starts the next one.
    if (widthWithCurrentWord >= maxWidth) {
        this.removeAt(this.lastIndex)
        lines.add(this.joinToString(delimeter))
        this.clear()
        this.add(word)
    }
}

private fun TextView.splitToFit(text: CharSequence, maxWidth: Float): List<CharSequence> {
    if (text.isEmpty() || paint.measureText(text, 0, text.length) <= maxWidth) {
        return listOf(text)
    }
    val list = mutableListOf<CharSequence>()
    // The slice grows one character at a time; once it reaches maxWidth, the slice minus its last
    // character is emitted and the next slice starts at that character, and whatever remains is
    // emitted at the end.
    var start = 0
    (1..text.length).forEach { end ->
        if (measureText2(text.subSequence(start, end).toString()) >= maxWidth) {
            list.add(text.subSequence(start, end - 1)
                .toString())
            start = end - 1
        }
        if (end == text.length) list.add(text.subSequence(start, end)
            .toString())
    }
    return list
}

/**
 * Lowercases before stripping, so "Icon_S" becomes "icon"; null input gives an empty string.
 */
fun stripSuffix(text: String?, toLowerCase: Boolean = true): String {
    return (if (toLowerCase) text?.lowercase() else text)?.replace(suffixRegex, "") ?: ""
}
