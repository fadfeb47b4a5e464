package app.coroutine

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** The context that background work adds to its dispatcher: the shared exception handler. */
fun defaultCoroutineContext(): CoroutineContext = CoroutineContexts.handler

/**
 * Runs [block] on [context] (the main dispatcher, as the adapters call it) in the scope of the
 * lifecycle owner this view is shown under, so it stops with that owner; a view with no owner
 * runs nothing and gives null.
 */
fun View.asMain(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit): Job? =
    CoroutineLauncher.launchOn(this, context, block)
