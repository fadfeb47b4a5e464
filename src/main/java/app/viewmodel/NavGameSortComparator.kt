/*
 * Orders navigation games by ascending sort value through compareValues, which ranks null below
 * any value and returns 0 for ties.
 */
package app.viewmodel

import java.util.Comparator

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

class NavGameSortComparator() : Comparator<NavGameInfoOutput.Game> {
    override fun compare(
        p0: NavGameInfoOutput.Game,
        p1: NavGameInfoOutput.Game
    ): Int {
        return compareValues(p0.sort, p1.sort)
    }
}
