package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.bet_result

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The game picker bar of the draw-results screen: the chosen game's name and an arrow. A tap asks
 * the listener to open or close the game list; the arrow points up while the list is shown.
 */
class VietnamRecordListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    interface InteractionListener {
        fun onDismiss()
    }

    private var listener: InteractionListener? = null
    private val gameName = TextView(context).apply { gravity = Gravity.CENTER_VERTICAL }
    private val arrow = TextView(context).apply { gravity = Gravity.CENTER; text = ARROW_DOWN }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(gameName, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(arrow, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { listener?.onDismiss() }
    }

    fun setGameName(name: String?) {
        gameName.text = name.orEmpty()
    }

    fun setInteractionListener(listener: InteractionListener) {
        this.listener = listener
    }

    fun onDropListShown() {
        arrow.text = ARROW_UP
    }

    fun onDropListHidden() {
        arrow.text = ARROW_DOWN
    }

    private companion object {
        const val ARROW_DOWN = "\u25BC"
        const val ARROW_UP = "\u25B2"
    }
}
