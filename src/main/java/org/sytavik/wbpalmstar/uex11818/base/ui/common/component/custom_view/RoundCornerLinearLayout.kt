package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.LinearLayout
import app.chat.DensityUtils

/**
 * A LinearLayout whose background and children are clipped to rounded corners (a card of a list
 * row). [refreshCorners] applies the corners again after the row's size or background changed.
 */
class RoundCornerLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /** The corners' radius in pixels (8dp). */
    var cornerRadius: Float = 8f * DensityUtils.density
        set(value) {
            field = value
            refreshCorners()
        }

    init {
        refreshCorners()
    }

    /** Clips the view to a rounded rectangle of its current size with [cornerRadius]. */
    fun refreshCorners() {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
            }
        }
        clipToOutline = true
        invalidateOutline()
    }
}
