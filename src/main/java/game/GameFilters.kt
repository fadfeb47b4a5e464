package game

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

/** Which lottery games the home lists leave out. */
object GameFilters {

    /** A game the platform has banned (ban 1) is not listed. */
    fun isRestricted(game: NavGameInfoOutput.Game): Boolean = game.ban == 1
}
