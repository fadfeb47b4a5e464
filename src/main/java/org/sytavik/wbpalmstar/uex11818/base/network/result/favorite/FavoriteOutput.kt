package org.sytavik.wbpalmstar.uex11818.base.network.result.favorite

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/**
 * The user's favourites from "/api/front/myFavorite/list" (the t of FavoriteListOutput): lottery
 * games, game firms and third-party games; a missing list stays null. Built by Moshi's Kotlin
 * reflection adapter.
 */
class FavoriteOutput {
    var gameList: List<NavGameInfoOutput.Game>? = null
    var gameFirmList: List<ZenvoDexOutput.GameFirm>? = null
    var thirdDictList: List<ZenvoDexOutput.ThirdDict>? = null
}
