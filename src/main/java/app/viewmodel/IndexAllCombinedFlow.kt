/*
 * Merges several flows into one Flow<Unit>. Once every source has emitted, each new emission
 * pushes the first source's IndexAllOutput into the view model.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput

@Suppress("UNCHECKED_CAST")
private class IndexAllCombinedFlow(
    private val sources: Array<Flow<Any>>,
    private val viewModel: HomeViewModel2
) : Flow<Unit> {
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // Only the first source's value is read; the others just trigger a new combination.
        combineTransform(*sources) { results: Array<Any> ->
            val indexAllOutput = results[0] as IndexAllOutput
            viewModel.updateOddsVersion(indexAllOutput)
            viewModel.updateIndexData(indexAllOutput)
            // Unit only signals that an update happened.
            emit(Unit)
        }.collect(collector)
    }
}
