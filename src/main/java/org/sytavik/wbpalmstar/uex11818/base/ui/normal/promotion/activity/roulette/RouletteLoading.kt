package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/** The roulette page's loading indicator: a spinner laid over the activity's content. */
internal val Activity.loadingDialog: RouletteLoading
    get() = RouletteLoading(this)

internal class RouletteLoading(private val activity: Activity) {

    /** Shows or hides the spinner; it is added on first show and kept for later ones. */
    fun setShowing(showing: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        var overlay = content.findViewWithTag<View>(TAG)
        if (overlay == null) {
            if (!showing) return
            overlay = FrameLayout(activity).apply {
                tag = TAG
                isClickable = true
                addView(
                    ProgressBar(activity),
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
                )
            }
            content.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        overlay.visibility = if (showing) View.VISIBLE else View.GONE
    }

    private companion object {
        const val TAG = "roulette_loading"
    }
}
