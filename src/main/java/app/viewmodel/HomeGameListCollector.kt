/*
 * Builds one top-level home menu from a game category and emits it. The category code is mapped to
 * a HomeFirstLevelMenuCategory, and the menu is created with a numeric sort, title and row count.
 * The view model then fills its tabs by code: CP from the CP game list, HOT with no extra input,
 * MINI from firms with cashback, DZ and BY from the category's filtered firms, and any other code
 * through addEmptyFirmTabs. Each collectInto call emits at most one menu.
 */
package app.viewmodel

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class HomeGameListCollector(
        private val viewModel: HomeViewModel,
        private val gameCategory: ZenvoDexOutput.GameCategory,
        private val data: ZenvoDexOutput.Data,
        private val cpGameList: List<CpGameInfo>,
        private val gameFirmWithCashbackList: List<GameFirmWithCashback>
    ) {
        suspend fun collectInto(collector: FlowCollector<HomeFirstLevelMenu>) {
            Log.d(viewModel.tag, "createHomeGameList: code: ${gameCategory.code}, sort: ${gameCategory.sort}")
            // An unrecognised code ends the call with nothing emitted, so that category never
            // reaches the collector.
            val category = HomeFirstLevelMenuCategory.Companion.valueOf(gameCategory.code) ?: return
            // A missing sort becomes 0.0, for example sort 3 becomes 3.0 and null becomes 0.0.
            val sort = gameCategory.sort?.toDouble() ?: 0.0
            // indexShowRow defaults to 1 when the category omits it.
            val firstLevelMenu = HomeFirstLevelMenu(
                category = category,
                sort = sort,
                title = gameCategory.typeName,
                indexShowRow = gameCategory.indexShowRow ?: 1
            )
            val gameList = viewModel.filterFirmsByCategory(gameCategory, data)
            when (gameCategory.code) {
                HomeFirstLevelMenuCategory.GameMenu.CP.name -> {
                    viewModel.addCpGameTabs(firstLevelMenu, cpGameList)
                }

                HomeFirstLevelMenuCategory.GameMenu.HOT.name -> {
                    viewModel.addHotGameTab(firstLevelMenu)
                }

                HomeFirstLevelMenuCategory.GameMenu.MINI.name -> {
                    viewModel.addMiniGameTabs(firstLevelMenu, gameFirmWithCashbackList)
                }

                HomeFirstLevelMenuCategory.GameMenu.DZ.name, HomeFirstLevelMenuCategory.GameMenu.BY.name -> {
                    viewModel.addFirmTabs(firstLevelMenu, gameList)
                }

                else -> viewModel.addEmptyFirmTabs(firstLevelMenu, gameList)
            }
            // The menu is emitted whether or not any tabs were added.
            collector.emit(firstLevelMenu)
        }
    }
