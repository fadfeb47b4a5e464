/*
 * Draws the primary tab's selection highlight as a child view whose background is empty unless the
 * view is selected. When selected, it shows a rounded rectangle coloured from the main-tab
 * selected-text key, which gets the appearance suffix first and then the skin suffix. The child is
 * added at construction. Each window attach sets the layout's margins and constrains the child to
 * every parent edge with a cloned ConstraintSet.
 */
package indicator

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import app.chat.DensityUtils
import app.coroutine.getColorResource
import app.coroutine.setMargins
import app.coroutine.setSize
import n.StateListBuilder
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import kotlin.math.roundToInt

class PrimaryTabIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseIndicatorLayout(context, attrs, defStyleAttr) {
    /**
     * This init block precedes the indicatorView initializer, so it runs before the child view
     * exists.
     */
    init {
        setSize(LayoutParams.MATCH_PARENT)
    }

    private val indicatorView: View =
        View(context).also {
            // A generated id is needed for ConstraintSet.clone and connect to address this child.
            it.id = View.generateViewId()
            it.background = StateListBuilder().apply {
                addState(intArrayOf(-android.R.attr.state_selected), null)
                addState(
                    intArrayOf(android.R.attr.state_selected),
                    GradientDrawable().apply {
                        // The radius scales with density, for example 40 px at density 2.
                        cornerRadius = 20 * DensityUtils.getDensity()
                        this.shape = GradientDrawable.RECTANGLE
                        // A null colour lookup becomes 0, leaving the selected highlight
                        // transparent.
                        setColor(
                            context.getColorResource(addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                            ) ?: 0
                        )
                    })
            }
            addView(it)
        }

    /**
     * Repeated on every re-attach; clone copies the current child constraints before the four
     * edges are connected and applied back.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Pixel sizes between 0 and 1 are rounded up to 1 so the margin never collapses to 0
        setMargins(
            (20 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
            (2 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }.roundToInt(),
        )
        ConstraintSet().also {
            it.clone(this)
            it.connect(indicatorView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            it.connect(indicatorView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            it.connect(indicatorView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            it.connect(indicatorView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            it.applyTo(this)
        }
    }
}
