/*
 * Wraps the upstream so each value goes through a CategoryFilterCollector before it can reach the
 * given collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 只保留彩票或真人分类
class CategoryFilterFlow(
    val upstream: Flow<Any>,
    val viewModel: HomeViewModel2,
) : Flow<Any> {

    override suspend fun collect(collector: FlowCollector<Any>) {
        upstream.collect(
            CategoryFilterCollector(
                collector,
                viewModel
            )
        )

    }
}
