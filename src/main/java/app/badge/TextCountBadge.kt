/*
 * Builds a text-only badge: a background image with a white count and a white label in a single
 * row, and no icon. The three children are added in init with the background first, so it is drawn
 * beneath the text. setCount fills the texts and also makes the badge visible, so a badge hidden
 * elsewhere reappears once a count is set. onAttachedToWindow applies the constraints: the
 * background has a fixed 16dp height, and the texts sit 12dp in from each side with a 4dp gap
 * between them. Unlike TaskCountBadge, its image name is used without the appearance suffix.
 */
package app.badge

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintSet
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import kotlin.math.roundToInt

class TextCountBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBadgeView(context, attrs, defStyleAttr) {

    /**
     * FIT_XY stretches the background to its bounds, which here are wrap-content wide and 16dp
     * high.
     */
    val backgroundView = ImageView(context).apply {
        // A generated id lets the ConstraintSet below refer to this view.
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.loadImage(this, OnlineResourceManager.staticTaskCenter("bg_task_counts"))
    }
    val countView = TextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setIncludeFontPadding(false)
        maxLines = 1
        setTextColor(0xFFFFFFFF.toInt())
        // The size is given in pixels, so 11 is scaled by density: at density 2 it gives 22px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f * DensityUtils.density())
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }
    val labelView = TextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setIncludeFontPadding(false)
        maxLines = 1
        setTextColor(0xFFFFFFFF.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f * DensityUtils.density())
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    init {
        addView(backgroundView)
        addView(countView)
        addView(labelView)
    }

    override fun setCount(count: Int?) {
        // Only a positive count is shown. Null, 0 or -1 leaves the count text empty and the label
        // shows the empty-state string.
        val hasCount = count != null && count > 0
        countView.text = if (hasCount) count.toString() else ""
        labelView.text = getStatusText(hasCount)
        ViewLayoutUtils.applyLayout(backgroundView, 0)
        // Setting the badge visible on every call means any update shows it, including one with no
        // count.
        visibility = View.VISIBLE
    }

    // Rounds a pixel size, keeping small positive values at least 1px.
    private fun Float.toLayoutPx(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val constraintSet = ConstraintSet()
        constraintSet.constrainWidth(backgroundView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A fixed height, rounded from 16dp (48px at density 3), keeps the background a constant
        // height whatever image loads.
        constraintSet.constrainHeight(backgroundView.id, (16 * DensityUtils.density()).toLayoutPx())
        constraintSet.connect(backgroundView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(backgroundView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(backgroundView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        constraintSet.constrainWidth(countView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(countView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(countView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(countView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // Count and label are tied to both the top and bottom of the parent, so they are centred
        // vertically.
        constraintSet.connect(countView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (12 * DensityUtils.density()).toLayoutPx())

        constraintSet.constrainWidth(labelView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(labelView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(labelView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(labelView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(labelView.id, ConstraintSet.START, countView.id, ConstraintSet.END, (4 * DensityUtils.density()).toLayoutPx())
        constraintSet.connect(labelView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, (12 * DensityUtils.density()).toLayoutPx())
        // A new set is built on every attach, so applying it again gives the same layout.
        constraintSet.applyTo(this)
    }
}
