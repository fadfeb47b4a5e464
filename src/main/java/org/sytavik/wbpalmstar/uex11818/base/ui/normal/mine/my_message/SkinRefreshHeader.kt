/*
 * Builds its content in code: a centred horizontal row holding an arrow image and a text label.
 * The row is added to the SimpleComponent, a RelativeLayout, with 16dp of padding above and below.
 * The refresh layout calls onStateChanged as the pull moves on, and the label's string follows the
 * new state. The two setters let the skin code recolour the label and tint the arrow.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import res.R

/**
 * The pull-to-refresh header of the message screen (its layout's dsHeader): an arrow icon and a
 * title that tells the pull's state (pull, release, refreshing, done), whose colour and tint
 * follow the skin.
 */
class SkinRefreshHeader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SimpleComponent(context, attrs, 0), RefreshHeader {

    private val icon = ImageView(context).apply { setImageResource(android.R.drawable.arrow_down_float) }
    private val title = TextView(context).apply { setText(R.string.refresh_pull) }

    init {
        // With Translate, the header moves down together with the content as it is pulled, instead
        // of staying fixed behind it.
        mSpinnerStyle = SpinnerStyle.Translate
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            addView(icon)
            addView(title)
        }
        // 16dp converted to pixels, for example 48 at a density of 3.0.
        val padding = (16 * resources.displayMetrics.density).toInt()
        addView(row, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        setPadding(0, padding, 0, padding)
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.PullDownToRefresh -> title.setText(R.string.refresh_pull)
            RefreshState.ReleaseToRefresh -> title.setText(R.string.refresh_release)
            // Both the release that leads into a refresh and the refresh itself show the
            // refreshing text. States not listed here keep whatever text was last set.
            RefreshState.Refreshing, RefreshState.RefreshReleased -> title.setText(R.string.refresh_refreshing)
            RefreshState.RefreshFinish -> title.setText(R.string.refresh_finished)
            else -> {}
        }
    }

    fun setTitleColor(color: Int) {
        title.setTextColor(color)
    }

    fun setIconColorFilter(color: Int) {
        // Tints the arrow drawable; ImageView's colour-only setColorFilter applies SRC_ATOP mode.
        icon.setColorFilter(color)
    }
}
