package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.network.request.favorite.FavoriteBehaviorRequest

/**
 * The save/remove body for a favourite, with the same keys FavoriteManager stores it under. A
 * BaseGame of any other type gives a request with no keys.
 */
fun BaseGame.toFavoriteBehaviorRequest(): FavoriteBehaviorRequest = when (this) {
    is NavGameInfoOutput.Game -> FavoriteBehaviorRequest(gameId = gameId)
    is ZenvoDexOutput.GameFirm -> FavoriteBehaviorRequest(firmType = firmType, firmCode = firmCode)
    is ZenvoDexOutput.ThirdDict -> FavoriteBehaviorRequest(firmType = firmType, firmCode = firmCode, gameCode = gameCode)
    else -> FavoriteBehaviorRequest()
}
