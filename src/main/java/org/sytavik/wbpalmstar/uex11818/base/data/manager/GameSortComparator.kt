/*
 * Orders NavGameInfoOutput.Game items by sort with compareValues, which puts nulls first; any
 * other element type throws ClassCastException.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput

class GameSortComparator<T>:Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        var juli0 = (p0 as NavGameInfoOutput.Game).sort
        var juli1 = (p1 as NavGameInfoOutput.Game).sort
        var result = compareValues(juli0,juli1)
        return result
    }
}
