package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

/**
 * The title bar of the chase-record screens: the back and menu icons and the title text it holds
 * take the skin's highlight colour.
 */
class ChaseTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {

    /** Colours every text of the bar (the title) with [color]; the screens call it as k. */
    fun k(color: Int) {
        forEachChild(this) { if (it is TextView) it.setTextColor(color) }
    }

    /** Tints every icon of the bar with [color]. */
    fun setIconColorFilter(color: Int) {
        forEachChild(this) { if (it is ImageView) it.setColorFilter(color, PorterDuff.Mode.SRC_IN) }
    }

    private fun forEachChild(group: ViewGroup, action: (View) -> Unit) {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            action(child)
            if (child is ViewGroup) forEachChild(child, action)
        }
    }
}
