package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * The loading indicator of a screen (MyMessageActivity's loadingDialog()): a spinner over the
 * activity's content, made on first use and kept on the content view.
 */
class LoadingOverlay(private val activity: Activity) {

    private val spinner: ProgressBar
        get() {
            val content: ViewGroup = activity.findViewById(android.R.id.content)!!
            (content.getTag(TAG) as? ProgressBar)?.let { return it }
            return ProgressBar(activity).also {
                it.visibility = View.GONE
                content.addView(it, FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                content.setTag(TAG, it)
            }
        }

    fun showLoading(show: Boolean) {
        spinner.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun isShowing(): Boolean = spinner.visibility == View.VISIBLE

    private companion object {
        val TAG = res.R.id.loading_overlay
    }
}

/** This screen's loading indicator. */
internal fun Activity.loadingDialog(): LoadingOverlay = LoadingOverlay(this)
