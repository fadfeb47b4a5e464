package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import org.sytavik.wbpalmstar.uex11818.base.R

/**
 * The agent overview's share bar: the member's promotion link and an invite button, which asks
 * the listener to open the invite dialog (with the link and the apps it may be shared to).
 */
class AgentOverviewShareView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attribute, defStyle) {

    interface ShareListener {
        fun onInvite()
    }

    private var listener: ShareListener? = null

    private val linkView = TextView(context)

    init {
        orientation = VERTICAL
        addView(linkView)
        addView(TextView(context).apply {
            setText(R.string.agent14_invite)
            setOnClickListener { listener?.onInvite() }
        })
    }

    fun setListener(listener: ShareListener) {
        this.listener = listener
    }

    /** Shows the bar with the link; the apps ([appSort]) are the invite dialog's. */
    fun bindShareData(appSort: String, link: String) {
        visibility = VISIBLE
        linkView.text = link
    }
}
