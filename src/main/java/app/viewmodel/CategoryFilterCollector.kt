/*
 * Passes a game category downstream only if it maps to a first-level category that the view model
 * treats as lottery or live. A null mapping or any other category is dropped.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

// 只保留彩票或真人分类
class CategoryFilterCollector(
    val downstream: FlowCollector<Any>,
    val viewModel: HomeViewModel2,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // Any value that is not a GameCategory makes this cast throw, so upstream must emit only
        // categories.
        val firstLevelCate = (value as ZenvoDexOutput.GameCategory).toCategory()
        if (firstLevelCate != null && (viewModel.isCpCategory(firstLevelCate) || viewModel.isLiveGameCategory(
                firstLevelCate
            ))
        ) {
            downstream.emit(value)
        }
    }
}
