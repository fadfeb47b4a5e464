/*
 * Orders nav games by ascending sort value, and compareValues treats null as smaller than any
 * value.
 */
package app.viewmodel

import java.util.Comparator
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

class GameSortComparator :
    Comparator<NavGameInfoOutput.Game> {
    override fun compare(o1: NavGameInfoOutput.Game, o2: NavGameInfoOutput.Game): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
