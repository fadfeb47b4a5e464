package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.edittext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.chat.DensityUtils

/**
 * Edit text drawn inside a rounded frame. The frame turns red while the input is marked invalid.
 */
class FrameEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyle) {

    /** Told when the field gains or loses the input focus. */
    interface FocusChangeListener {
        fun onFocusGained(view: View)
        fun onFocusLost(view: View)
    }

    private val frame = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 4 * DensityUtils.getDensity()
    }

    init {
        setValid(true)
        background = frame
    }

    /** An invalid input gets a red frame; a valid one the normal grey frame. */
    fun setValid(isValid: Boolean) {
        val width = DensityUtils.getDensity().let { if (it < 1f) 1 else it.toInt() }
        frame.setStroke(width, if (isValid) Color.parseColor("#DDDDDD") else Color.RED)
        invalidate()
    }
}
