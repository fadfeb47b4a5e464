/*
 * Orders home game items by their game data's sort value; a missing gameData yields null, which
 * compareValues places first.
 */
package app.viewmodel

import java.util.Comparator

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeGameItemData

class HomeGameItemComparator() : Comparator<HomeGameItemData> {
    override fun compare(
        p0: HomeGameItemData,
        p1: HomeGameItemData
    ): Int {
        return compareValues(p0.gameData?.sort,p1.gameData?.sort)
    }
}
