package app.layout

import android.view.View
import android.view.ViewGroup

/** Sets the view's margins in pixels; a view without margin layout params gets them (full width, wrapped height). */
fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    val params = layoutParams as? ViewGroup.MarginLayoutParams
        ?: ViewGroup.MarginLayoutParams(
            layoutParams ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
