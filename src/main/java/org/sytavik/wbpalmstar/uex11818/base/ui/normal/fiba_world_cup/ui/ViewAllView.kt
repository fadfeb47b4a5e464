package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.R

/**
 * A World Cup section's "view all" link (the group stage's way to the standings): its title and an
 * arrow; the whole link takes the tap.
 */
class ViewAllView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView = TextView(context).apply {
        setTextColor(Color.parseColor("#1E60F9"))
        textSize = 12f
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(titleView)
        val density = resources.displayMetrics.density
        addView(ImageView(context).apply { setImageResource(R.drawable.worldcup_arrow) },
            LayoutParams((6 * density).toInt(), (10 * density).toInt()).apply { marginStart = (4 * density).toInt() })
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
