/*
 * Counts leading and trailing newlines on a plain-string copy, then deletes those ranges from the
 * SpannableStringBuilder itself, so spans on the kept text stay attached.
 */
package app.util

import android.text.SpannableStringBuilder

object NewlineTrimmer {
    // Removes leading and trailing newlines from the spannable in place
    fun trimNewlines(spannable: SpannableStringBuilder): SpannableStringBuilder {
        var text = spannable.toString()
        var countStart = 0
        var countEnd = 0
        while (text.isNotEmpty() && text.startsWith("\n")) {
            text = text.substring(1)
            countStart += 1
        }
        while (text.isNotEmpty() && text.endsWith("\n")) {
            text = text.substring(0, text.length-1)
            countEnd += 1
        }
        // The second delete reads length after the first delete has run, so its range covers the
        // real tail; all-newline input is wholly counted as leading.
        return spannable.delete(0, countStart).delete(spannable.length-countEnd, spannable.length)
    }
}
