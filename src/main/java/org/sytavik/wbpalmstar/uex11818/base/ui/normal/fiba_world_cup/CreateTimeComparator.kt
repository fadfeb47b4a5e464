/*
 * Orders news items newest first by creation time, and places items with no time last.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsRecommend

class CreateTimeComparator : java.util.Comparator<FifaWorldCupNewsRecommend> {
    override fun compare(o1: FifaWorldCupNewsRecommend, o2: FifaWorldCupNewsRecommend): Int {
        // Arguments are swapped for descending order, and null counts as 0.
        return compareValues(o2.createTimeInMillisecond ?: 0L, o1.createTimeInMillisecond ?: 0L)
    }
}
