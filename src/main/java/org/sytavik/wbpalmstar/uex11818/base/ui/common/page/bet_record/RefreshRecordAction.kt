/*
 * Resets the tab data and selection, then reloads the page records and totals.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

internal fun TaldaTorFragment.refreshRecordAction() {
    // 设置tab数据
    tabAdapter.setData(getItems())
    binding.selectTab()

    loadPageData(binding)
    loadTotalData(binding)

}
