package ui.compat

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlin.coroutines.CoroutineContext

/** A coroutine dispatcher that runs its work on one Handler's looper. */
abstract class HandlerWrapperBase : MainCoroutineDispatcher()

/**
 * Runs each dispatched block by posting it to [handler]. The [immediate] form runs a block at
 * once when the caller is already on the handler's looper.
 */
class HandlerWrapper private constructor(
    private val handler: Handler,
    private val invokeImmediately: Boolean
) : HandlerWrapperBase() {

    constructor(handler: Handler) : this(handler, false)

    override val immediate: HandlerWrapper by lazy {
        if (invokeImmediately) this else HandlerWrapper(handler, true)
    }

    override fun isDispatchNeeded(context: CoroutineContext): Boolean =
        !invokeImmediately || Looper.myLooper() != handler.looper

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        if (!handler.post(block)) {
            // The looper has quit: the coroutine is cancelled and the block finishes elsewhere.
            context[Job]?.cancel(CancellationException("The handler's looper has quit"))
            Dispatchers.IO.dispatch(context, block)
        }
    }

    override fun toString(): String = "HandlerWrapper(${handler.looper.thread.name})" + if (invokeImmediately) ".immediate" else ""
}
