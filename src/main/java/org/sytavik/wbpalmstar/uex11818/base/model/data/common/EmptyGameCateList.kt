package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

/**
 * A group of games that belongs to no lottery category or firm (the hot games, the mini games,
 * the favourites): the list holds the entries as they came (lottery games, firms or third-party
 * games), and [games] are those of them that are games.
 */
class EmptyGameCateList<T> : ArrayList<T>(), IGameCate {

    override val games: List<BaseGame>
        get() = filterIsInstance<BaseGame>()

    /** Appends [list] and returns this list, so a new group can be filled in one expression. */
    fun addGames(list: List<T>): EmptyGameCateList<T> {
        addAll(list)
        return this
    }
}
