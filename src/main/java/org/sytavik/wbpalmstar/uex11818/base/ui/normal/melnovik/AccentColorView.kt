package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View

/**
 * A rounded bar filled with the skin's accent colour (the points history tab strip's background
 * and indicator). How strong it shows is the view's own alpha.
 */
class AccentColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val fill = GradientDrawable().apply { shape = GradientDrawable.RECTANGLE }

    init {
        background = fill
    }

    fun setAccentColor(color: Int) {
        fill.setColor(color)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fully rounded ends whatever the height.
        fill.cornerRadius = h / 2f
    }
}
