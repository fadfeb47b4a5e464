package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/**
 * One tab of a home menu: its game cards ([gameList]) and what the tab stands for, a lottery
 * category or mini game ([selectGame], read as [miniGame]) or a game firm ([selectFirm], read as
 * [gameFirm]).
 */
data class HomeTabPageData(
    val gameList: List<HomeGameItemData>? = null,
    val selectGame: NavGameInfoOutput.Game? = null,
    val selectFirm: ZenvoDexOutput.GameFirm? = null,
) {
    val miniGame: NavGameInfoOutput.Game?
        get() = selectGame

    val gameFirm: ZenvoDexOutput.GameFirm?
        get() = selectFirm
}
