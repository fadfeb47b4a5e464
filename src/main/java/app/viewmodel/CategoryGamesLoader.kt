/*
 * Fills a category with its games and then emits it. Lottery categories get the view model's game
 * cates or a default, and mini categories get the mini games. Every other case, including a null
 * mapping, gets the firms for that category.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

// 加载分类下游戏
class CategoryGamesLoader(
    private val category: ZenvoDexOutput.GameCategory,
    private val viewModel: HomeViewModel2,
) {
    suspend operator fun invoke(collector: FlowCollector<Any>) {
        val firstLevelCate = category.toCategory()
        val games = when (firstLevelCate) {
            HomeFirstLevelMenuCategory.GameMenu.CP -> {
                // 获取彩票游戏列表
                viewModel.buildGameCatesOrDefault()
            }

            HomeFirstLevelMenuCategory.GameMenu.MINI -> {
                viewModel.getMiniGames()
            }

            else -> {
                viewModel.getFirmsForCategory(category)
            }
        }
        // Games are stored before the emit, so downstream receives the category already filled.
        category.updateGames(games)
        collector.emit(category)
    }
}
