package app.view

import android.view.View
import android.view.ViewGroup

/** Child views of a layout as a list, for code that walks them. */
object ViewGroupUtils {

    /** The group's direct children in layout order (a snapshot: later changes to the group do not show). */
    fun getChildren(group: ViewGroup): List<View> = List(group.childCount) { group.getChildAt(it) }
}
