/*
 * Builds a badge from four child views: a background image, an icon, a green count text and a
 * label. They are added in that order in init, so the background is drawn beneath the others.
 * setCount fills in the count and label text, and onAttachedToWindow lays the views out by their
 * generated ids. The result is one vertically centred row: icon, count, then label, over a
 * background pinned to the top, start and end. Image names and the label colour resource get
 * addAppearanceSuffix, so they follow the current appearance.
 */
package app.badge

import android.content.Context
import android.graphics.Color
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
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import kotlin.math.roundToInt

class TaskCountBadge @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBadgeView(context, attrs, defStyleAttr) {

    /**
     * FIT_XY stretches the background image to whatever bounds the constraints give this view.
     */
    val backgroundView = ImageView(context).apply {
        // ConstraintSet finds views only by id, so each child needs a real id before the
        // constraints in onAttachedToWindow can refer to it.
        id = View.generateViewId()
        scaleType = ImageView.ScaleType.FIT_XY
        ImageLoader.loadImage(this, OnlineResourceManager.staticTaskCenter("bg_task_counts".addAppearanceSuffix()))
    }
    val iconView = ImageView(context).apply {
        id = View.generateViewId()
        adjustViewBounds = true
        ImageLoader.loadImage(this, OnlineResourceManager.staticTaskCenter("ic_task_counts".addAppearanceSuffix()))
    }
    val countView = TextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setIncludeFontPadding(false)
        maxLines = 1
        // The count colour is fixed, unlike the label colour, which comes from a suffixed resource
        // name.
        setTextColor(Color.parseColor("#00DE73"))
        // The size is set in raw pixels, so it is scaled by the density factor here: 14 at density
        // 3 gives 42px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f * DensityUtils.density())
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }
    val labelView = TextView(context).apply {
        id = View.generateViewId()
        gravity = Gravity.CENTER
        setIncludeFontPadding(false)
        maxLines = 1
        ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f * DensityUtils.density())
        setTypeface(typeface, android.graphics.Typeface.BOLD)
    }

    init {
        addView(backgroundView)
        addView(iconView)
        addView(countView)
        addView(labelView)
    }

    override fun setCount(count: Int?) {
        // Null, zero and negative counts all mean no count. For 0, the count text is empty and the
        // label shows the empty-state string; for 5, the count text is "5" and the label shows the
        // with-count string.
        val hasCount = count != null && count > 0
        countView.text = if (hasCount) count.toString() else ""
        labelView.text = getStatusText(hasCount)
        ViewLayoutUtils.applyLayout(backgroundView, 0)
    }

    // Rounds a pixel size, keeping small positive values at least 1px.
    private fun Float.toLayoutPx(): Int = (if (this > 0f && this < 1f) 1f else this).roundToInt()

    /**
     * The constraints are built here rather than in init, and a new set is built on every attach,
     * so attaching again gives the same layout.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val constraintSet = ConstraintSet()
        constraintSet.constrainWidth(backgroundView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraintSet.constrainHeight(backgroundView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
        constraintSet.connect(backgroundView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(backgroundView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(backgroundView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        // Every size and margin is a dp value times density, rounded. At density 2.75, 16 becomes
        // 44px.
        val iconSize = (16 * DensityUtils.density()).toLayoutPx()
        constraintSet.constrainWidth(iconView.id, iconSize)
        constraintSet.constrainHeight(iconView.id, iconSize)
        constraintSet.connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        // Tying both top and bottom to the parent centres the icon vertically; count and label do
        // the same.
        constraintSet.connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, (7 * DensityUtils.density()).toLayoutPx())

        constraintSet.constrainWidth(countView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(countView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(countView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(countView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        // The count starts 4dp after the icon's end and the label 4dp after the count, so a longer
        // number pushes the label along.
        constraintSet.connect(countView.id, ConstraintSet.START, iconView.id, ConstraintSet.END, (4 * DensityUtils.density()).toLayoutPx())

        constraintSet.constrainWidth(labelView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(labelView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.connect(labelView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraintSet.connect(labelView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.connect(labelView.id, ConstraintSet.START, countView.id, ConstraintSet.END, (4 * DensityUtils.density()).toLayoutPx())
        // The 23dp end margin leaves room on the right of the label.
        constraintSet.connect(labelView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, (23 * DensityUtils.density()).toLayoutPx())
        // applyTo pushes these constraints onto the children; until it runs, the children carry no
        // constraints from this set.
        constraintSet.applyTo(this)
    }
}
