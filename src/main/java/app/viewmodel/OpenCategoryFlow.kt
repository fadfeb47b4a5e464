/*
 * Wraps the upstream so the collector receives only the categories that OpenCategoryCollector lets
 * through.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 只输出已开启且可展示的分类
class OpenCategoryFlow(
    val upstream: Flow<Any>,
    val viewModel: HomeViewModel2,
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(OpenCategoryCollector(collector, viewModel))
    }
}
