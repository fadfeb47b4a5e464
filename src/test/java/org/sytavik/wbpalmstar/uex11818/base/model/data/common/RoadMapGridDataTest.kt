package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class RoadMapGridDataTest {

    @Test
    fun equalResultsStackInOneColumnWhateverNumberTheyShow() = runBlocking {
        val grid = RoadMapGridData("", "", null, null, null, 3, 2)
        // 2 and 4 are both even ("E"), 7 is odd ("O"): E E in column 0, O in column 1.
        val cells = grid.updateRoadMapResults(listOf(2, 4, 7)) { _ ->
            RoadMapItemData(if (this % 2 == 0) "E" else "O").apply { title = this@updateRoadMapResults.toString() }
        }
        // Row-major: row 0 is (c0, c1, c2), row 1 is (c0, c1, c2).
        assertEquals(listOf("2", "7", null, "4", null, null), cells.map { it.title })
    }
}
