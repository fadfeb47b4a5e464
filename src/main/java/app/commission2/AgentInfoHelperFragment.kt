/*
 * Builds a list of tip rows in code, each a heading or a description. initView first sets fixed dp
 * paddings and margins on the binding's layouts, then adds six rows in order, each heading
 * followed by its description. Each row is a horizontal LinearLayout holding a 16dp icon and a
 * text view, appended to itemsLayout, so the order of addTipItem calls sets the display order. The
 * private toPx extension converts dp numbers to pixels in the requested numeric type, using the
 * density from DensityUtils.
 */
package app.commission2

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.FragmentAgentInfoHelperBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.constants.StringRes
import app.constants.StyleIds
import app.coroutine.ViewLayoutUtils
import delegate.ViewBindingProperty
import math.MathUtils
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper

class AgentInfoHelperFragment : BaseBindingFragment<FragmentAgentInfoHelperBinding>() {
    /**
     * The binding comes from ViewBindingHelper.create in BindingMode.INFLATE, handed over through
     * the ViewBindingProperty delegate.
     */
    override val binding: FragmentAgentInfoHelperBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, FragmentAgentInfoHelperBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun FragmentAgentInfoHelperBinding.initView() {
        contentLayout.setPadding(0, 0, 0, 16.toPx<Int>())
        itemsLayout.setPadding(
            10.toPx<Int>(),
            16.toPx<Int>(),
            14.toPx<Int>(),
            16.toPx<Int>()
        )
        ViewLayoutUtils.setMargins(itemsLayout, 12.toPx<Int>(), 16.toPx<Int>(), 12.toPx<Int>(), 0)
        headerView.setPadding(0, 16.toPx<Int>(), 0, 16.toPx<Int>())
        ViewLayoutUtils.setMargins(headerView, 12.toPx<Int>(), 8.toPx<Int>(), 12.toPx<Int>(), 0)

        // Only the final call passes last = true, so only the last row drops its bottom margin and
        // contentLayout's 16dp bottom padding gives the spacing below it.
        addTipItem(getString(StringRes.agent_helper_tip_one), true)
        addTipItem(getString(StringRes.agent_helper_tip_one_desc), false)
        addTipItem(getString(StringRes.agent_helper_tip_two), true)
        addTipItem(getString(StringRes.agent_helper_tip_two_desc), false)
        addTipItem(getString(StringRes.agent_helper_tip_three), true)
        addTipItem(getString(StringRes.abb_kind_for_member), false, true)
    }

    /** Adds one row (icon and text) to the items layout; highlighted rows use the larger, darker text. */
    fun FragmentAgentInfoHelperBinding.addTipItem(string: String, highlighted: Boolean, last: Boolean = false) {
        val layout = LinearLayout(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and wraps its
        // height.
        layout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        layout.orientation = LinearLayout.HORIZONTAL
        layout.gravity = Gravity.TOP

        val icon = ImageView(context)
        // The MATCH_PARENT params set here are then narrowed to a 16dp square by setWidth and
        // setHeight.
        icon.layoutParams = LinearLayout.LayoutParams(-1, -1)
        ViewLayoutUtils.setWidth(icon, 16.toPx<Int>())
        ViewLayoutUtils.setHeight(icon, 16.toPx<Int>())
        icon.adjustViewBounds = true

        val textView = TextView(context)
        textView.layoutParams = LinearLayout.LayoutParams(-2, -2)
        textView.text = string
        ViewLayoutUtils.setMargins(textView, 10.toPx<Int>(), 0, 0, 0)
        textView.setTextAppearance(StyleIds.TextAppearance_Item)

        if (highlighted) {
            // A heading gets a 12dp gap below it, before its description, while a description gets
            // 24dp below it, before the next heading.
            ViewLayoutUtils.setMargins(layout, 0, 0, 0, 12.toPx<Int>())
            icon.setImageResource(DrawableRes.icon_circle)
            textView.textSize = 14f
            textView.setTextColor(Color.parseColor("#3E4558"))
        } else {
            if (last) {
                ViewLayoutUtils.setMargins(layout, 0, 0, 0, 0)
            } else {
                ViewLayoutUtils.setMargins(layout, 0, 0, 0, 24.toPx<Int>())
            }
            icon.setImageResource(DrawableRes.icon_circle_black)
            textView.textSize = 12f
            // The two colors share the same RGB part, and this one has an alpha byte in front in
            // AARRGGBB form, so descriptions appear lighter than headings.
            textView.setTextColor(Color.parseColor("#993E4558"))
        }

        layout.addView(icon)
        layout.addView(textView)
        itemsLayout.addView(layout)
    }

    companion object {
        /**
         * Holds the simple class name, "AgentInfoHelperFragment".
         */
        val TAG: String = AgentInfoHelperFragment::class.java.simpleName
    }
}

/** Converts a dp value to pixels; positive results below one pixel become one before rounding. */
private inline fun <reified T : Number> Number.toPx(): T {
    val px = DensityUtils.getDensity() * toFloat()
    // The branch is chosen by the reified type argument. For example, at density 2.0,
    // 16.toPx<Int>() gives 32. At density 1.5, 0.3 dp gives 0.45 px, which becomes 1.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Zero and negative values are not clamped, so 0.toPx<Int>() stays 0. Float and Double
        // results are returned unrounded and unclamped, and any other type, such as Short, throws.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
