/*
 * A small rounded tag that shows an icon and a count in one of three styles: cold, hot or idle.
 * Both child views are created and added while the view is built, and their layout constraints are
 * applied each time the view is attached to a window. Each show method makes the tag visible and
 * always updates the count. It rebuilds the icon, text color and background only when the style
 * differs from the one recorded in currentType.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame.fragment.simple

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType
import app.config.NavResIds
import app.chat.DensityUtils

class PlayHotColdTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Property initializers run in order, so the icon becomes the first child; its generated id
     * lets the ConstraintSet refer to it.
     */
    private val iconView = ImageView(context).apply {
        id = View.generateViewId()
        addView(this)
    }

    private val countView = TextView(context).apply {
        id = View.generateViewId()
        includeFontPadding = false
        maxLines = 1
        DensityUtils.applyFontWeight(this, 400)
        // Size is given in raw pixels converted from 10 dp, so it follows screen density but not
        // the user's font scale setting.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToPx<Float>())
        addView(this)
    }

    /**
     * Null until the first show call, so that call always applies a style; nothing here resets it
     * or hides the view again.
     */
    private var currentType: ProbabilityType? = null

    fun showCold(count: Int) {
        visibility = View.VISIBLE
        // Skips the restyle when already cold, so showCold(3) followed by showCold(5) only changes
        // the text to "5".
        if (currentType != ProbabilityType.COLD) {
            countView.setTextColor(Color.WHITE)
            iconView.setImageResource(NavResIds.iconCold)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dpToPx<Float>()
                setColor(Color.parseColor("#00B4FF"))
            }
        }
        countView.text = count.toString()
        currentType = ProbabilityType.COLD
    }

    fun showHot(count: Int) {
        visibility = View.VISIBLE
        if (currentType != ProbabilityType.HOT) {
            countView.setTextColor(Color.WHITE)
            iconView.setImageResource(NavResIds.iconHot)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dpToPx<Float>()
                setColor(Color.parseColor("#FFA000"))
            }
        }
        countView.text = count.toString()
        currentType = ProbabilityType.HOT
    }

    fun showIdle(count: Int) {
        visibility = View.VISIBLE
        // Idle uses dark text on a light background, unlike the white text of the hot and cold
        // styles.
        if (currentType != ProbabilityType.IDLE) {
            countView.setTextColor(Color.parseColor("#8895BC"))
            iconView.setImageResource(NavResIds.iconIdle)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 8.dpToPx<Float>()
                setColor(Color.parseColor("#EBF1F6"))
            }
        }
        countView.text = count.toString()
        currentType = ProbabilityType.IDLE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Rebuilt on every attach. The icon is a 10 dp square, 2 dp from the start edge and
        // centered vertically. The count sits between the icon and the end edge, with a 2 dp
        // margin.
        ConstraintSet().apply {
            constrainWidth(iconView.id, 10.dpToPx<Int>())
            constrainHeight(iconView.id, 10.dpToPx<Int>())
            connect(iconView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 2.dpToPx<Int>())
            connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constrainWidth(countView.id, ConstraintSet.WRAP_CONTENT)
            // Wrap-content width is capped at 13 dp, and with maxLines 1, counts with more digits
            // than fit are cut off.
            constrainMaxWidth(countView.id, 13.dpToPx<Int>())
            constrainHeight(countView.id, ConstraintSet.WRAP_CONTENT)
            connect(countView.id, ConstraintSet.START, iconView.id, ConstraintSet.END)
            connect(countView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 2.dpToPx<Int>())
            connect(countView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(countView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        }.applyTo(this)
    }

}

/** Converts this dp value to pixels as [T]; positive results below one pixel become one for Int and Long. */
private inline fun <reified T : Number> Number.dpToPx(): T {
    // Scales dp by screen density; for example, 10 dp at density 2.75 gives 27.5.
    val px = toFloat() * DensityUtils.density()
    // The reified type lets the requested result type be checked at runtime; any type other than
    // the four listed throws.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // For example, 0.3 px becomes 1 and 27.5 rounds to 28, while zero and negative values are
        // rounded unchanged.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
