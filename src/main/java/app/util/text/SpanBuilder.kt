/*
 * Turns a string of codes separated by " - " into coloured, highlighted text. Each piece gets a
 * foreground colour over its last lastDigits characters, or its first lastDigits in negative mode.
 * A HighlightSpan goes on any tail that equals an entry of compareList. The pieces are joined
 * again with " - ", and characters before each multiple of groupSize are then turned into line
 * breaks.
 */
package app.util.text

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.SubPlayNameCode

object SpanBuilder {

    @JvmStatic
    fun buildHighlightedText(
        hitColor: Int,
        nonHitColor: Int,
        bgColor: Int,
        fontColor: Int,
        compareList: MutableList<String>,
        lastDigits: Int,
        totalText: String,
        groupSize: Int,
        negativeMode: Boolean,
        specialLotteryCode: Int,
        subPlayNameCode: SubPlayNameCode
    ): SpannableStringBuilder {

        // A four-character text that starts with a space loses its spaces, so " 123" becomes
        // "123".
        val modifiedLotteryCode = if (totalText.length == 4 && totalText[0].toString() == " ") {

            totalText.replace(" ", "")

        } else totalText

        return SpannableStringBuilder().apply {

            // Newlines count as spaces, so codes split over several lines are still cut at " - ".
            val list = modifiedLotteryCode.replace("\n", " ").split(" - ")

            list.forEachIndexed { index, text ->

                val startIndex = if (negativeMode) 0 else
                    if ((text.length - lastDigits) < 0) 0 else text.length - lastDigits

                // For example, "12345" with lastDigits 2 colours 3 to 5, and in negative mode 0 to
                // 2; a lastDigits longer than the piece is clamped to the piece.
                val endIndex = if (negativeMode) minOf(lastDigits, text.length) else text.length

                // When the whole code is two characters it is padded to " 12 ", and the spans then
                // cover indexes 1 to 3, which is just the two digits.
                val content = when (modifiedLotteryCode.length) {
                    2    -> " $text "
                    else -> text
                }

                val timeSpan = when (modifiedLotteryCode.length) {
                    2    -> 1
                    else -> startIndex
                }

                val endLength = when (modifiedLotteryCode.length) {
                    2    -> 3
                    else -> endIndex
                }

                SpannableString(content).apply {

                    // The colour depends only on specialLotteryCode and the sub-play's change
                    // list, so every piece in one call gets the same colour.
                    setSpan(
                        ForegroundColorSpan(

                            if (subPlayNameCode.changeColorList.isNotEmpty() && subPlayNameCode.changeColorList.contains(specialLotteryCode)) {

                                nonHitColor

                            } else {

                                hitColor

                            }

                        ), timeSpan, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                    compareList.forEach { favoriteCode ->

                        if (favoriteCode.length >= 2) {

                            if (modifiedLotteryCode.length == 2 && content.substring(1, 3) == favoriteCode) {

                                setSpan(HighlightSpan(fontColor, 100, bgColor), timeSpan, endLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                            } else {

                                // The highlight covers only the matching tail: with content
                                // "12345" and entry "45", it spans 3 to 5.
                                content.takeLast(favoriteCode.length).takeIf { it == favoriteCode }?.apply {

                                    setSpan(

                                        HighlightSpan(fontColor, 100, bgColor),
                                        content.length - favoriteCode.length,
                                        content.length,
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )

                                }
                            }

                        }

                    }

                    // Here this is the styled piece, so its spans are carried into the builder.
                    append(this)

                    if (index != list.lastIndex) {
                        append(" - ")
                    }

                }

            }

            // Each character just before a multiple of groupSize is replaced by one newline, so
            // the length stays the same; a text exactly groupSize long is left unbroken.
            for (i in 0 until this.length) {

                if (i != 0 && i % groupSize == 0 && modifiedLotteryCode.length != groupSize) {

                    this.replace(i - 1, i, "\n")

                }
            }
        }
    }

}
