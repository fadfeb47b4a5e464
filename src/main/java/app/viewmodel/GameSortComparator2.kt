/*
 * Sorts games by ascending sort value; if sort is nullable, compareValues puts nulls first.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

private class GameSortComparator2() : Comparator<NavGameInfoOutput.Game> {
    override fun compare(
        o1: NavGameInfoOutput.Game,
        o2: NavGameInfoOutput.Game
    ): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
