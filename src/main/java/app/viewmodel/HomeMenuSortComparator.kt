/*
 * Orders top-level home menus by ascending sort value through compareValues and returns 0 for
 * equal sorts.
 */
package app.viewmodel

import java.util.Comparator

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenu

class HomeMenuSortComparator() : Comparator<HomeFirstLevelMenu> {
    override fun compare(
        p0: HomeFirstLevelMenu,
        p1: HomeFirstLevelMenu,
    ): Int = compareValues(p0.sort, p1.sort)
}
