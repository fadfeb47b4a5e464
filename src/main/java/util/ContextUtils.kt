package util

import android.app.Activity
import android.content.Context

object ContextUtils {
    /** False for no context and for an activity that is finishing or destroyed (Glide refuses those). */
    fun isAlive(context: Context?): Boolean = when (context) {
        null -> false
        is Activity -> !context.isFinishing && !context.isDestroyed
        else -> true
    }
}
