package app.coroutine

import android.view.View
import kotlin.coroutines.CoroutineContext

/** The main thread's dispatcher with the app's exception handler (as [ioDispatcher] for IO). */
fun mainDispatcher(): CoroutineContext = kotlinx.coroutines.Dispatchers.Main + CoroutineContexts.handler

/** The lifecycle scope of the screen that holds [view], or null when none is found. */
fun findLifecycleScope(view: View) = ViewLayoutUtils.findLifecycleScope(view)
