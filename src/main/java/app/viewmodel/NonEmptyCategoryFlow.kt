/*
 * Wraps the upstream so categories with null or empty gameCates never reach the collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NonEmptyCategoryFlow(private val upstream: Flow<Any>) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(NonEmptyCategoryCollector(collector))
    }
}
