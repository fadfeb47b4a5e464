// Stands in for androidx.appcompat.graphics.drawable.StateListDrawableCompat (d_2; i = addState),
// which appcompat-resources has only from 1.6 (needs a core that can't link against API 29):
// the framework StateListDrawable does the same. StateListBuilder is its readable name.
package n

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

open class d_2 : StateListDrawable() {
    fun i(stateSet: IntArray, drawable: Drawable?) = addState(stateSet, drawable)
}

typealias StateListBuilder = d_2
