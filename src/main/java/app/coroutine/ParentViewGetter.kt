/*
 * Maps a view parent to its own parent, returning null when it is not a View.
 */
package app.coroutine

import android.view.View
import android.view.ViewParent

object ParentViewGetter : Function1<ViewParent, ViewParent?> {
    override fun invoke(viewParent: ViewParent): ViewParent? =
        (viewParent as? View)?.parent
}
