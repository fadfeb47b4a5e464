package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import app.core.AppGlobals
import java.util.Collections
import androidx.core.content.ContextCompat

object SpanFormatter {

    /**
     * 將 SpannableStringBuilder 中指定的文字設定為高亮顏色。
     *
     * @param span 一個 SpannableStringBuilder 元件。
     * @param renderTextArray 要高亮的字串陣列。
     * @param highlightColor 高亮的顏色。
     */
    fun applySpans(
        span: SpannableStringBuilder,
        renderTextArray: List<String>,
        highlightColor: Int
    ): SpannableStringBuilder {
        // Indexes are taken from this snapshot. setSpan only adds styling, so the text and its
        // offsets stay valid.
        val spanString: String = span.toString()
        val handledString = mutableListOf<String>()
        renderTextArray.forEach { renderText ->
            val renderTextFrequency =
                Collections.frequency(renderTextArray, renderText) // 計算這個文字出現的次數
            // A text that appears once in the list colors only its first occurrence in the span. A
            // text listed more than once colors every match: for ["ab","ab","c"] on "ab c ab",
            // "ab" gets 0..2 and 5..7, and "c" gets 3..4.
            if (renderTextFrequency == 1) { // 文字未重複
                val startIndex = spanString.indexOf(renderText)
                // 找不到文字時不設定，避免以 -1 呼叫 setSpan
                if (startIndex >= 0) {
                    val endIndex = startIndex + renderText.length
                    span.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(AppGlobals.instance.context, highlightColor)),
                        startIndex,
                        endIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else { // 文字重複
                // Later copies of an already handled duplicate are skipped, so the same ranges are
                // not colored a second time.
                if (handledString.contains(renderText).not()) {
                    // renderText is matched as literal text, and findAll yields
                    // non-overlapping matches.
                    val matchText =
                        Regex(Regex.escape(renderText)).findAll(spanString).map { it.range.first }.toList()
                    // Each range gets its own span object, because setting one span object again
                    // moves it instead of adding a second range.
                    matchText.forEach { index ->
                        span.setSpan(
                            ForegroundColorSpan(ContextCompat
                                .getColor(AppGlobals.instance.context, highlightColor)),
                            index,
                            index + renderText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            handledString.add(renderText)
        }
        return span
    }

    /**
     * 將 [originalText] 中的 [renderText] 高亮。
     *
     * @param sourceText 要突出顯示的文字來源，也是 [originalText] 的預設值。
     * @param renderText  要高亮的字串。
     * @param highlightColor 高亮的顏色。
     * @param originalText 實際建立 Spannable 的文字。
     * @return 高亮後的 SpannableStringBuilder。
     */
    fun buildSpannable(
        sourceText: String, renderText: String, highlightColor: Int, originalText: String = sourceText
    ): SpannableStringBuilder {
        return buildSpannableFromList(sourceText, listOf(renderText), highlightColor, originalText)
    }

    /**
     * 將 [originalText] 中 [renderTextArray] 的每個字串高亮。
     *
     * @param sourceText 要突出顯示的文字來源，也是 [originalText] 的預設值。
     * @param renderTextArray  要高亮的字串陣列。
     * @param highlightColor 高亮的顏色。
     * @param originalText 實際建立 Spannable 的文字。
     * @return 高亮後的 SpannableStringBuilder。
     */
    fun buildSpannableFromList(
        sourceText: String,
        renderTextArray: List<String>,
        highlightColor: Int,
        originalText: String = sourceText
    ): SpannableStringBuilder {
        // Spans are built on originalText only; sourceText matters only as its default.
        val span = SpannableStringBuilder(originalText)
        return applySpans(
            span,
            renderTextArray,
            highlightColor)
    }

    /**
     * 製作一段整段帶顏色與底線的可點擊文字。
     *
     * @param context 用來取得顏色。
     * @param text 預顯示文字。
     * @param highlightColor 字串的顏色。
     * @return  回傳整段套用點擊樣式的 SpannableStringBuilder。
     */
    fun makeClickableText(
        context: Context,
        text: String,
        highlightColor: Int,
    ): SpannableStringBuilder {
        // The span reacts to taps only when the TextView uses a movement method such as
        // LinkMovementMethod.
        val spannable = SpannableStringBuilder(text)
        spannable.setSpan(
            ClickableColorSpan(context, highlightColor),
            0,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private class ClickableColorSpan(private val context: Context, private val color: Int) :
        ClickableSpan() {
        override fun onClick(widget: View) {
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, color)
            ds.isUnderlineText = true
        }
    }
}
