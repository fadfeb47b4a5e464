/*
 * Text view that starts hidden and centred, and turns a badge result or a raw count into its text
 * and visibility.
 */
package app.discover

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * The discover page's red badge: the count when there is one ("99+" above 99), hidden at zero.
 */
class BadgeTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    init {
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    fun showBadgeTip(result: MessageResult) {
        // MessageResult has only one subclass, so every result hands its count to the overload
        // below.
        when (result) {
            is MessageResult.Successful -> showBadgeTip(result.badge.count)
        }
    }

    fun showBadgeTip(count: Int) {
        // For example, 150 shows "99+". The text is still set when a count of zero or less hides
        // the badge.
        text = if (count > 99) "99+" else count.toString()
        visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
