package app.coroutine

/** The coroutine helpers under the name the deposit screen imports them by (exceptionHandler()). */
typealias CoroutineHandlers = CoroutineLauncher
