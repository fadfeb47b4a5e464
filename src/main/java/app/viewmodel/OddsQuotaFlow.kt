/*
 * Loads odds and quota data for the given type from the shared static resource repository and
 * emits it as one value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class OddsQuotaFlow(val type: String) {

    suspend operator fun invoke(collector: FlowCollector<Any>) {
        val repository = AppViewModelFactory.instance.staticResRepository
        val realData = repository.oddsQuota(type)
        collector.emit(realData)
    }
}
