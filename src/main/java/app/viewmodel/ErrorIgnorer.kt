package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// Errors from the odds request are swallowed.
suspend fun FlowCollector<*>.ErrorIgnorer(e: Throwable) {
}
