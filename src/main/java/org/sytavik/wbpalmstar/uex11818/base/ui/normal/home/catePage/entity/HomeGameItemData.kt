package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/**
 * One game card of a home tab: a lottery game of the navigation data ([gameData]) or a
 * third-party game of a firm ([dict]).
 */
data class HomeGameItemData(
    val gameData: NavGameInfoOutput.Game? = null,
    val dict: ZenvoDexOutput.ThirdDict? = null,
)
