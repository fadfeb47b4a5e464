/*
 * Passes a game category on only if it is open and maps to a first-level category that the view
 * model accepts as lottery, live, hot or showable live. Closed and unmapped categories are
 * dropped.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.toCategory
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class OpenCategoryCollector(
    val downstream: FlowCollector<Any>,
    val viewModel: HomeViewModel2,
) : FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // This cast throws for any value that is not a GameCategory, and it smart-casts value for
        // the checks below.
        value as ZenvoDexOutput.GameCategory
        // Openness is checked first, so toCategory runs only for open categories.
        if (!value.isCategoryOpen()) {
            return
        }
        // 查找一级分类
        val firstLevelCate = value.toCategory()
        if (firstLevelCate != null &&
            (viewModel.isCpCategory(firstLevelCate) ||
                    viewModel.isLiveGameCategory(firstLevelCate) ||
                    viewModel.isHotCategory(firstLevelCate) ||
                    viewModel.canShowLive(firstLevelCate))){
            downstream.emit(value)
        }
    }
}
