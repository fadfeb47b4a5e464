package app.coroutine

import android.view.View

/** Pads the view's bottom by [bottom] pixels (the system navigation bar's height), keeping the other sides. */
fun View.applyBottomInset(bottom: Int) = ViewLayoutUtils.setPadding(this, bottom = bottom)

/** Sets the view's height to [height] pixels through its layout params, which it must already have. */
fun View.setViewHeightUseLP(height: Int) {
    val params = layoutParams ?: return
    params.height = height
    layoutParams = params
}
