package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

/**
 * A first-level menu of the home page as built from the index data: its [category], its place
 * among the menus ([sort], ascending), the server's [title] and category code ([categoryCode],
 * for categories the app has no menu of its own for), the rows it shows on the home page
 * ([indexShowRow]) and its tabs ([tabPageDataList]).
 */
class HomeFirstLevelMenu(
    val category: HomeFirstLevelMenuCategory,
    val sort: Double = 0.0,
    val title: String? = null,
    val indexShowRow: Int = 1,
    val categoryCode: String? = null,
) {
    val tabPageDataList: MutableList<HomeTabPageData> = mutableListOf()
}
