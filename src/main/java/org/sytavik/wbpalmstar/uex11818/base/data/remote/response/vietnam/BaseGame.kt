package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

/**
 * What every game entry the user can add to favourites shares (a lottery game, a game firm or a
 * third-party game): the time it was added, in milliseconds as text, null when it is not one.
 */
open class BaseGame {
    var favoriteTime: String? = null
}
