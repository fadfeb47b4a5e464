/*
 * A flow adapter that collects the source through HomeMenuFilterCollector, so its collectors see
 * only menus that pass the tab and login check.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow

import kotlinx.coroutines.flow.FlowCollector

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu

internal class HomeMenuFlow(
    private val source: Flow<HomeFirstLevelMenu>,
) : Flow<HomeFirstLevelMenu> {
    override suspend fun collect(collector: FlowCollector<HomeFirstLevelMenu>) {
        source.collect(HomeMenuFilterCollector(collector))
    }
}
