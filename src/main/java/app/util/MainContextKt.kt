package app.util

import kotlin.coroutines.CoroutineContext

/** The context view models launch their UI updates in: the main thread, with the shared error handler. */
fun main(): CoroutineContext = app.coroutine.Dispatchers.main()
