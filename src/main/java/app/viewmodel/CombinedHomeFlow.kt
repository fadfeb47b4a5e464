/*
 * A cold Flow<Unit> that combines all given flows on each collect and forwards the Unit signals
 * that CombineTransform produces from their latest values.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow

import kotlinx.coroutines.flow.FlowCollector

import kotlinx.coroutines.flow.combineTransform

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput

internal class CombinedHomeFlow(
    private val flows: Array<Flow<Any?>>,
    private val viewModel: HomeViewModel,
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // A fresh transform is built per collection and holds only the view model reference.
        val transform = CombineTransform(viewModel)
        // combineTransform waits until every flow has emitted once, then reruns on any new value.
        combineTransform<Any?, Unit>(flows.asIterable()) { values ->
            transform.transform(this, values)
        }.collect(collector)
    }
}
