// Joins the obfuscated names of kotlinx.coroutines to the library: a1_2 = Dispatchers (a/b/c/d =
// Default/IO/Main/Unconfined); and the readable name CoroutineDispatchers that some files import
// from this package, which hands on to the same library members.
package vl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

object a1_2 {
    @JvmStatic fun a(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
    @JvmStatic fun b(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    @JvmStatic fun c(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    @JvmStatic fun d(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Unconfined
}

object CoroutineDispatchers {
    @JvmStatic fun main(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    @JvmStatic fun io(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    @JvmStatic fun default(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}
