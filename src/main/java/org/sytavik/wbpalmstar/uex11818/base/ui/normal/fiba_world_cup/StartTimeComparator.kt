/*
 * Orders fixtures by ascending startTime; a null startTime counts as Long.MAX_VALUE, so those
 * fixtures sort to the end.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup

import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetail

class StartTimeComparator : Comparator<FifaWorldCupFixturesDetail> {
    override fun compare(first: FifaWorldCupFixturesDetail, second: FifaWorldCupFixturesDetail): Int {
        val a = first.startTime ?: Long.MAX_VALUE
        val b = second.startTime ?: Long.MAX_VALUE
        return compareValues(a, b)
    }
}
