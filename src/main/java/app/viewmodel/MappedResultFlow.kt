/*
 * A cold flow that collects the Retrofit response flow on each collection and turns every response
 * into a RepoApiResult through ResultMapCollector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import retrofit2.Response

class MappedResultFlow(private val source: Flow<Response<*>>, private val mapper: ApiResultCollector) : Flow<RepoApiResult<*>> {
    override suspend fun collect(collector: FlowCollector<RepoApiResult<*>>) {
        source.collect(ResultMapCollector(collector, mapper))
    }
}
