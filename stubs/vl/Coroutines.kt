// Joins the obfuscated names of kotlinx.coroutines to the library: a1_2 = Dispatchers (a/b/c/d =
// Default/IO/Main/Unconfined), i0_2 = CoroutineDispatcher, l0_2 = CoroutineScope, w1_2 = Job; and
// the readable names some files import from this package (Dispatchers, CoroutineDispatchers, Job,
// launch, withContext, coroutineScope), which hand on to the same library members.
package vl

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.launch as launchIn

object a1_2 {
    @JvmStatic fun a(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
    @JvmStatic fun b(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    @JvmStatic fun c(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    @JvmStatic fun d(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Unconfined
}

typealias i0_2 = CoroutineDispatcher
typealias l0_2 = CoroutineScope
typealias w1_2 = kotlinx.coroutines.Job
typealias Job = kotlinx.coroutines.Job

/** kotlinx.coroutines.Dispatchers; Background is the pool for background work (Default). */
object Dispatchers {
    val Default: CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.Default
    val IO: CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.IO
    val Main: MainCoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.Main
    val Unconfined: CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.Unconfined
    val Background: CoroutineDispatcher get() = kotlinx.coroutines.Dispatchers.Default
}

object CoroutineDispatchers {
    @JvmStatic fun main(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    @JvmStatic fun io(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    @JvmStatic fun default(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}

fun CoroutineScope.launch(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit,
): kotlinx.coroutines.Job = this.launchIn(context, start, block)

suspend fun <T> withContext(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T =
    kotlinx.coroutines.withContext(context, block)

suspend fun <R> coroutineScope(block: suspend CoroutineScope.() -> R): R = kotlinx.coroutines.coroutineScope(block)
