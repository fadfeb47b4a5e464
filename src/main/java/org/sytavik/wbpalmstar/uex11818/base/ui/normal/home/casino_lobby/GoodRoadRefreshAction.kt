/*
 * Wraps a GoodRoadSection so that its suspending refresh can be called as a function.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

/**
 * 触发“好路”模块刷新。
 */
class GoodRoadRefreshAction(
    private val section: GoodRoadSection,
) {
    suspend operator fun invoke() {
        section.refresh()
    }
}
