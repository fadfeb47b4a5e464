package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

/**
 * The menu of a game category: the one its code names, else, for a category that is one
 * platform, that platform's menu; null for an unknown code without a platform.
 */
fun ZenvoDexOutput.GameCategory.toCategory(): HomeFirstLevelMenuCategory? =
    HomeFirstLevelMenuCategory.valueOf(code)
        ?: firmCode?.let { HomeFirstLevelMenuCategory.GameMenu.GAME_FIRM(firmType, it) }

/**
 * Whether the category's firms are shown as tabs alone (each firm opens its own lobby): every
 * category but the slots and fishing ones, whose firms list their games.
 */
val ZenvoDexOutput.GameCategory.isTabFirm: Boolean
    get() = toCategory().let {
        it != HomeFirstLevelMenuCategory.GameMenu.DZ && it != HomeFirstLevelMenuCategory.GameMenu.BY
    }
