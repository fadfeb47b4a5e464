/*
 * Fills one game category with games picked by its menu kind, then emits that same category object
 * to the given collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

private suspend fun HomeViewModel2.GameCategoryLoader(
    category: ZenvoDexOutput.GameCategory,
    viewModel: HomeViewModel2,
    collector: FlowCollector<ZenvoDexOutput.GameCategory>
) {
        // CP, MINI, HOT, FAVORITE and ON_LIVE each read from their own view model source.
        val games = when (category.toCategory()) {
            HomeFirstLevelMenuCategory.GameMenu.CP -> {
                viewModel.buildGameCatesOrDefault()
            }

            HomeFirstLevelMenuCategory.GameMenu.MINI -> {
                viewModel.getMiniGames()
            }

            HomeFirstLevelMenuCategory.GameMenu.HOT -> {
                viewModel.getThirdHotGames()
            }

            HomeFirstLevelMenuCategory.GameMenu.FAVORITE -> {
                viewModel.getEmptyCateList()
            }

            HomeFirstLevelMenuCategory.GameMenu.ON_LIVE -> {
                viewModel.getGameFirmList()
            }

            else -> {
                viewModel.getFirmsForCategory(category)
            }
        }
        // Games are set before emitting, so collectors always receive the category already filled.
        category.updateGames(games)
        collector.emit(category)
}
