/*
 * Appends a space and a coloured, underlined, tappable label to a TextView's current text, and
 * runs a callback when the label is tapped.
 */
package app.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat

object TextViewLinkHelper {

    /**
     * 將文字後面增加一段可點選的連結。
     *
     * @param textView 要操作的 [TextView]。
     * @param clickableText 可以點選的文字。
     * @param clickColor 可點選文字的顏色。
     * @param onClick 點擊 [clickableText] 要有的動作。
     */
    fun applyClickableLink(
        textView: TextView,
        clickableText: String,
        clickColor: Int,
        onClick: () -> Unit
    ) {
        // toString drops any spans already on the text, so earlier styling is replaced by plain
        // text plus the new link.
        val spannableString = SpannableStringBuilder(
            textView.text.toString() + " " + clickableText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) = onClick.invoke()

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link styling first, and the colour and underline are
                // then overridden.
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(textView.context, clickColor)
                ds.isUnderlineText = true
            }
        }
        // The span covers the last clickableText.length characters. For example, "Hi" + " " +
        // "More" has length 7, so the span runs from 3 to 7.
        spannableString.setSpan(clickableSpan,
            spannableString.length - clickableText.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without this movement method, taps never reach the ClickableSpan's onClick.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }
}
