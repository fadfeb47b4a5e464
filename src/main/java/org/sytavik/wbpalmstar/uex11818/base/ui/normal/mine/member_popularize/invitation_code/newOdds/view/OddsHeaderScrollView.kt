package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code.newOdds.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView

/**
 * The odds table's horizontally scrolling header (app/odds/adapter/OddsHeaderAdapter): each
 * scroll is told to the listeners added, so the rows' own scroll views follow it.
 */
class OddsHeaderScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : HorizontalScrollView(context, attrs) {

    interface OnScrollChangedListener {
        fun onScrollChanged(x: Int, y: Int, oldX: Int, oldY: Int)
    }

    private val listeners = mutableListOf<OnScrollChangedListener>()

    fun addScrollChangedListener(listener: OnScrollChangedListener) {
        listeners.add(listener)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        listeners.forEach { it.onScrollChanged(l, t, oldl, oldt) }
    }
}
