/*
 * Abstract ConstraintLayout base for count badges: subclasses draw the count in setCount and share
 * the status label lookup below.
 */
package app.badge

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.constants.StringRes

abstract class BaseBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    abstract fun setCount(count: Int?)

    /**
     * Picks the with-count string when hasCount is true and the empty-state string otherwise.
     */
    fun getStatusText(hasCount: Boolean): String {
        return context.getString(if (hasCount) StringRes.badge_status_with_count else StringRes.badge_status_empty)
    }
}
