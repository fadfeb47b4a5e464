package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame

/**
 * A group of games that a home menu shows under one tab: a lottery category (its lottery games),
 * a game firm (its third-party games) or a plain list ([EmptyGameCateList]: hot, mini, favourites).
 */
interface IGameCate {
    /** The games of this group, in the order they are shown. */
    val games: List<BaseGame>
}
