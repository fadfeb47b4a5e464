package org.sytavik.wbpalmstar.uex11818.base.network.request.favorite

/**
 * The body of "/api/front/myFavorite/save" and "/api/front/myFavorite/remove": the keys that name
 * one favourite, as FavoriteManager keys them (a lottery game by gameId, a game firm by firmType
 * and firmCode, a third-party game by firmType, firmCode and gameCode); keys that do not apply
 * stay null.
 */
data class FavoriteBehaviorRequest(
    val gameId: Long? = null,
    val firmType: String? = null,
    val firmCode: String? = null,
    val gameCode: String? = null,
)
