package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.chat.DensityUtils
import kotlin.math.roundToInt

/**
 * A speech-bubble tip shown next to a view (the game's play-name arrow): [tip] in a rounded box
 * whose text is at most [tipTextWidth] dp wide, pointing from the [direction] side. A tap outside
 * closes it.
 */
class LotteryTipPopUpWindow(
    context: Context,
    tip: String,
    direction: Direction,
    tipTextWidth: Int,
) : PopupWindow(context) {

    /** The side of the bubble that faces the view it points at. */
    enum class Direction { LEFT }

    init {
        val density = DensityUtils.getDensity()
        val padding = (8 * density).roundToInt()
        contentView = TextView(context).apply {
            text = tip
            setTextColor(Color.WHITE)
            textSize = 12f
            gravity = if (direction == Direction.LEFT) Gravity.START else Gravity.END
            if (tipTextWidth > 0) maxWidth = (tipTextWidth * density).roundToInt() + padding * 2
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                cornerRadius = 6 * density
                setColor(Color.parseColor("#CC000000"))
            }
        }
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        isFocusable = false
    }

    /** Runs [onDismiss] when the tip closes, whatever closed it. */
    fun setOnDismiss(onDismiss: () -> Unit) {
        setOnDismissListener { onDismiss() }
    }
}
