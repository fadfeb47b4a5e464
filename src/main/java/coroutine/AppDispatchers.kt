package coroutine

import app.coroutine.CoroutineContexts
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * The context elements that launches add to a dispatcher: each is the shared exception handler
 * of [CoroutineContexts] (so `Dispatchers.IO + AppDispatchers.io()` runs on IO and logs
 * failures). [worker] is the dispatcher for background work.
 */
object AppDispatchers {

    @JvmStatic
    val worker: CoroutineDispatcher
        get() = Dispatchers.IO

    @JvmStatic
    val main: CoroutineContext
        get() = CoroutineContexts.handler

    @JvmStatic
    val Main: CoroutineContext
        @JvmName("getMainContext") get() = CoroutineContexts.handler

    @JvmStatic
    fun main(): CoroutineContext = CoroutineContexts.handler

    @JvmStatic
    fun io(): CoroutineContext = CoroutineContexts.handler

    @JvmStatic
    fun context(): CoroutineContext = CoroutineContexts.handler

    @JvmStatic
    fun launchContext(): CoroutineContext = CoroutineContexts.handler

    @JvmStatic
    fun defaultContext(): CoroutineContext = CoroutineContexts.handler
}
