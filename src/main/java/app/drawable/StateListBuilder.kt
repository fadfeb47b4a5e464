package app.drawable

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** A StateListDrawable filled state by state: the first added state set that matches is drawn. */
class StateListBuilder : StateListDrawable() {

    fun addStateDrawable(stateSet: IntArray, drawable: Drawable) = addState(stateSet, drawable)
}
