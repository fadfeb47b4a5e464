/*
 * Runs on each combined emission of the home flows: it takes the first value as IndexAllOutput,
 * updates two versions on the view model, then signals Unit.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput

internal class CombineTransform(
    private val viewModel: HomeViewModel,
) {
    suspend fun transform(
        flowCollector: FlowCollector<Unit>,
        values: Array<Any?>,
    ) {
        // Only slot 0 is read, and the cast throws if the first value is null or of another type.
        val output = values[0] as IndexAllOutput
        viewModel.updateOddsVersion(output)
        viewModel.updateThirdDictVersion(output)
        flowCollector.emit(Unit)
    }
}
