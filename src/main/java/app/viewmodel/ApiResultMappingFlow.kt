/*
 * Adapts a flow of Retrofit responses into a flow of RepoApiResult: each collect runs the source
 * through a new ApiResultEmitter, one result per response.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import retrofit2.Response

class ApiResultMappingFlow(
    private val source: Flow<Response<*>>,
    private val apiResultCollector: ApiResultCollector
) : Flow<RepoApiResult<*>> {
    override suspend fun collect(collector: FlowCollector<RepoApiResult<*>>) {
        source.collect(ApiResultEmitter(collector, apiResultCollector))
    }
}
