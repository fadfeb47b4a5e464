package ext

import kotlinx.coroutines.CoroutineExceptionHandler

/** The shared handler added to a launch so its failure is logged instead of crashing the app. */
fun defaultExceptionHandler(): CoroutineExceptionHandler = app.coroutine.CoroutineContexts.handler
