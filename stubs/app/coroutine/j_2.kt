// Stands in for the obfuscated app.coroutine.j_2 (the app's coroutine error-handler context, added
// to a dispatcher as Dispatchers.Default.plus(j_2.a())): a() hands on to CoroutineContexts.errorHandler().
package app.coroutine

import kotlin.coroutines.CoroutineContext

object j_2 {
    @JvmStatic
    fun a(): CoroutineContext = CoroutineContexts.errorHandler()
}
