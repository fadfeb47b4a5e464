/*
 * Orders game categories by ascending sort value through compareValues, which ranks null below any
 * value and returns 0 for ties.
 */
package app.viewmodel

import java.util.Comparator

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

class GameCategorySortComparator() : Comparator<ZenvoDexOutput.GameCategory> {
    override fun compare(
        p0: ZenvoDexOutput.GameCategory,
        p1: ZenvoDexOutput.GameCategory
    ): Int {
        return compareValues(p0.sort,p1.sort)
    }
}
