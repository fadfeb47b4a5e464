package app.coroutine

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.CoroutineContext

/**
 * The shared exception handler that launches add to their dispatcher (`Dispatchers.IO +
 * CoroutineContexts.appContext()`): a failure inside the coroutine is logged instead of
 * crashing the app. Cancellation is not a failure and never reaches it.
 */
object CoroutineContexts {

    private const val TAG = "CoroutineContexts"

    @JvmStatic
    val handler: CoroutineExceptionHandler = CoroutineExceptionHandler { context, throwable ->
        Log.e(TAG, "Uncaught in coroutine $context", throwable)
    }

    @JvmStatic
    fun appContext(): CoroutineContext = handler

    @JvmStatic
    fun element(): CoroutineContext = handler

    @JvmStatic
    fun additionalContext(): CoroutineContext = handler

    @JvmStatic
    fun launchContext(): CoroutineContext = handler

    @JvmStatic
    fun get(): CoroutineContext = handler

    @JvmStatic
    fun commonContext(): CoroutineContext = handler

    @JvmStatic
    fun create(): CoroutineContext = handler

    @JvmStatic
    fun errorHandler(): CoroutineContext = handler
}
