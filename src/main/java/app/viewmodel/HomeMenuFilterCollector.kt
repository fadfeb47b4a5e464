/*
 * Wraps a downstream collector and forwards only home menus that have at least one tab page, or
 * the favorites menu while LoginManager reports a logged-in user. All other menus are dropped
 * without error.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

internal class HomeMenuFilterCollector(
    private val downstream: FlowCollector<HomeFirstLevelMenu>,
) : FlowCollector<HomeFirstLevelMenu> {
    override suspend fun emit(value: HomeFirstLevelMenu) {
        // Menus without tabs are dropped, except favorites for a logged-in user
        val shouldEmit =
            when {
                value.tabPageDataList.isNotEmpty() -> true
                // Login state is read on every emit, so the same empty favorites menu may pass at
                // one moment and be dropped at another.
                value.category == HomeFirstLevelMenuCategory.GameMenu.FAVORITE && LoginManager.isUserLogin() -> true
                else -> false
            }
        if (shouldEmit) {
            downstream.emit(value)
        }
    }
}
