/*
 * Wraps a BigRoadSection so that its suspending refresh can be called as a function.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby

/**
 * 触发所属模块刷新。
 */
class BigRoadRefreshAction(
    private val section: BigRoadSection,
) {
    suspend operator fun invoke() {
        section.refresh()
    }
}
