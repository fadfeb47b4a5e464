package app.coroutine

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * The context that launches on a view's or a page's lifecycle add to their dispatcher
 * (`Dispatchers.Default + MainDispatcherProvider.get()`): the shared exception handler, so a failure
 * is logged instead of crashing the app.
 */
object MainDispatcherProvider {
    @JvmStatic
    fun get(): CoroutineContext = CoroutineContexts.get()
}

/** The coroutine scope of the lifecycle owner [view] is attached under, or null when it has none. */
fun getLifecycleScope(view: View): LifecycleCoroutineScope? = ViewLayoutUtils.findLifecycleScope(view)
