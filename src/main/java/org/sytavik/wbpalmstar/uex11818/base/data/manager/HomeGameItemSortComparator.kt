/*
 * Orders HomeGameItemData by gameData.sort. A null gameData yields null, which compareValues sorts
 * first, and any other element type throws ClassCastException.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData

class HomeGameItemSortComparator<T>:Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        var juli0 = (p0 as HomeGameItemData).gameData?.sort
        var juli1 = (p1 as HomeGameItemData).gameData?.sort
        var result = compareValues(juli0,juli1)
        return result
    }
}
