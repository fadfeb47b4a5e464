package app.returnevent

import android.content.res.TypedArray

/** Reads the attributes with [block], then recycles the array. */
inline fun TypedArray.runAttrs(block: (TypedArray) -> Unit) {
    try {
        block(this)
    } finally {
        recycle()
    }
}
