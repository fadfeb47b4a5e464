/*
 * Turns strings into bordered text tags and flows them into wrapping rows. onMeasure and onLayout
 * walk the children in the same order with the same wrap test, so the size measured matches the
 * positions laid out. Style values are read only when h() adds tags, so they must be set before it
 * is called. Spacing is read on every measure and layout pass.
 */
package app.deposit.dialog

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/**
 * The wrapping row of tags of the bet-token dialog (the game firm, the games): one rounded label
 * a name, laid out left to right and wrapped to new rows. c() clears the tags, h() adds them.
 */
class DepositTagLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /** Told which tag was tapped. */
    interface TagClickListener {
        fun onTagClick(view: View, position: Int, text: String)
    }

    /**
     * Gaps in pixels between tags in a row and between rows. Changing them does not request a new
     * layout by itself.
     */
    var horizontalSpacing = 0
    var verticalSpacing = 0
    var leftDrawablePadding = 0
    private var cornerRadius = 0f
    private var textSizePx = 0f
    /**
     * Opaque black by default, and also the colour of each tag's border.
     */
    private var textColor = 0xFF000000.toInt()

    fun setCornerRadius(radius: Float) { cornerRadius = radius }

    fun setTextFontSize(sizePx: Float) { textSizePx = sizePx }

    fun setTextColor(color: Int) { textColor = color }

    /** Removes every tag. */
    fun c() = removeAllViews()

    /** Shows [tags] after the ones already there; a tap tells [listener]. */
    fun h(tags: List<String>, listener: TagClickListener) {
        // Positions continue from the tags already present and restart at 0 after c().
        tags.forEach { name ->
            val position = childCount
            addView(TextView(context).apply {
                text = name
                // A size of 0 or less keeps the TextView's default text size.
                if (textSizePx > 0f) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
                setTextColor(textColor)
                compoundDrawablePadding = leftDrawablePadding
                // Inner padding is 8 dp across and 4 dp down, e.g. 16 px and 8 px at density 2.
                val h = (8 * resources.displayMetrics.density).toInt()
                val v = (4 * resources.displayMetrics.density).toInt()
                setPadding(h, v, h, v)
                background = GradientDrawable().apply {
                    cornerRadius = this@DepositTagLayout.cornerRadius
                    // The border is 1 px wide in the text colour.
                    setStroke(1, textColor)
                }
                setOnClickListener { listener.onTagClick(it, position, name) }
            })
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an unspecified width the tags never wrap and all sit in one row.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Only a tag that is not first in its row can wrap, so a tag wider than the row still
            // gets a row of its own. For example, with a 300 px row, 10 px gaps and 120 px tags, x
            // reaches 260 after two tags and the third wraps.
            if (!unbounded && x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + verticalSpacing
                rowHeight = 0
            }
            x += child.measuredWidth + horizontalSpacing
            // The trailing gap after the last tag in a row is left out of the width.
            widest = maxOf(widest, x - horizontalSpacing)
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // With no tags, the height is only the vertical padding.
        val height = (if (childCount == 0) 0 else y + rowHeight) + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Mirrors the measure pass's wrap test, shifted by the left padding.
            if (x > paddingLeft && x + child.measuredWidth > maxRight) {
                x = paddingLeft
                y += rowHeight + verticalSpacing
                rowHeight = 0
            }
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
            x += child.measuredWidth + horizontalSpacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
