// CoroutineDispatchers is the readable name some files import from this package for
// kotlinx.coroutines' Dispatchers.
package vl

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

object CoroutineDispatchers {
    @JvmStatic fun main(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main
    @JvmStatic fun io(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO
    @JvmStatic fun default(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}
