package widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.R

/**
 * The Yuebao interest explanation, shown as a small dark bubble under the info icon. The content
 * is measured before [show] runs, so the caller can centre it with contentView.measuredWidth.
 * A tap outside closes it.
 */
class YueBaoInterestInfoPopup(
    context: Context,
    show: YueBaoInterestInfoPopup.() -> Unit,
) : PopupWindow(context) {

    init {
        val density = context.resources.displayMetrics.density
        val padding = (10 * density).toInt()
        contentView = TextView(context).apply {
            text = context.getString(R.string.yuebao_interest_info)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density)
            setPadding(padding, padding, padding, padding)
            maxWidth = (240 * density).toInt()
            background = GradientDrawable().apply {
                cornerRadius = 6 * density
                setColor(Color.parseColor("#CC000000"))
            }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = true
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        show()
    }
}
