package app.coroutine

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.delay

/** The lifecycle scope of the view's lifecycle owner, or null while it has none (the countdown button's). */
val View.lifecycleScope: LifecycleCoroutineScope?
    get() = ViewLayoutUtils.findLifecycleScope(this)

/**
 * Counts this many seconds down: after each second runs [block] with the seconds left, the last
 * time with 0.
 */
suspend fun Int.runAfterDelay(block: suspend (seconds: Int) -> Unit) {
    for (left in this - 1 downTo 0) {
        delay(1000L)
        block(left)
    }
}
