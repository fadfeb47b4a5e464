/*
 * Lays out TextView tags in rows that wrap. Each style setter stores its value in a field and
 * calls restyle, which applies every field to all current tags and requests a new layout. setTags
 * replaces the tags and then restyles them, so the look is the same whether it was set before or
 * after. onMeasure and onLayout place tags left to right and start a new row when the next tag
 * would pass the right edge.
 */
package app.ui.section

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

/**
 * Words laid out as tags in rows that wrap, each a rounded box, spaced apart by the given
 * horizontal and vertical spacing. The look set before or after [setTags] applies to every tag.
 */
class TagCloudView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewGroup(context, attrs) {

    private var cornerRadius = 0f
    private var horizontalSpacing = 0
    private var verticalSpacing = 0
    /**
     * A value of 0 or less leaves each tag's TextView at its default text size, because restyle
     * only sets the size when this is above 0.
     */
    private var textSizePx = 0f
    /**
     * On API 28 and later this is passed as the typeface weight. On older versions, 600 or more
     * gives the default bold face and anything less the plain one.
     */
    private var fontWeight = 400
    private var textColor = Color.BLACK
    private var tagBackgroundColor = Color.TRANSPARENT

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        restyle()
    }

    fun setHorizontalSpacing(spacing: Int) {
        horizontalSpacing = spacing
        restyle()
    }

    fun setVerticalSpacing(spacing: Int) {
        verticalSpacing = spacing
        restyle()
    }

    fun setTextFontSize(sizePx: Float) {
        textSizePx = sizePx
        restyle()
    }

    fun setTextFontWeight(weight: Int) {
        fontWeight = weight
        restyle()
    }

    fun setTextColor(color: Int) {
        textColor = color
        restyle()
    }

    fun setTagBackgroundColor(color: Int) {
        tagBackgroundColor = color
        restyle()
    }

    /**
     * Old tags are dropped first. Each tap reports the tag's index in [tags] and its text.
     */
    fun setTags(tags: List<String>, listener: TagClickListener) {
        removeAllViews()
        tags.forEachIndexed { index, text ->
            val tag = TextView(context).apply {
                this.text = text
                gravity = Gravity.CENTER
                // The padding is 8 dp across and 4 dp high, truncated to whole pixels. At density
                // 2.75 that gives 22 and 11.
                val h = (8 * resources.displayMetrics.density).toInt()
                val v = (4 * resources.displayMetrics.density).toInt()
                setPadding(h, v, h, v)
                setOnClickListener { listener.onTagClick(index, text) }
            }
            addView(tag, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }
        restyle()
    }

    private fun restyle() {
        for (i in 0 until childCount) {
            // Children that are not TextViews keep their own look.
            val tag = getChildAt(i) as? TextView ?: continue
            tag.setTextColor(textColor)
            if (textSizePx > 0f) tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            tag.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, fontWeight, false)
            } else if (fontWeight >= 600) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // Each tag gets its own GradientDrawable, so the tags do not share one background
            // object.
            tag.background = GradientDrawable().apply {
                cornerRadius = this@TagCloudView.cornerRadius
                setColor(tagBackgroundColor)
            }
        }
        // A new text size, weight or spacing can change the tags' sizes, so the view must be
        // measured again.
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        // With an unspecified width, tags are measured without a limit and never wrap, so they all
        // sit in one row.
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var x = 0
        var y = 0
        var rowHeight = 0
        var widest = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.measure(
                MeasureSpec.makeMeasureSpec(if (unbounded) 0 else maxWidth, if (unbounded) MeasureSpec.UNSPECIFIED else MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            // A tag that does not fit after others starts a new row.
            if (!unbounded && x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + verticalSpacing
                rowHeight = 0
            }
            x += child.measuredWidth
            // The widest row is taken before the trailing spacing is added. With tags 100 and 80
            // wide, spacing 10 and maxWidth 200, the second tag ends at 190 and stays in the first
            // row, so widest is 190.
            widest = maxOf(widest, x)
            x += horizontalSpacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // With no tags the content height is 0. Otherwise it is the top of the last row plus that
        // row's height.
        val contentHeight = if (childCount == 0) 0 else y + rowHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The width here comes from the given bounds, not from the measure spec. The x >
            // paddingLeft test puts a tag that is wider than the row at the row's start instead of
            // moving it down again.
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
