package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.GoodRoadCategoryAdapter.GoodRoadType

/**
 * Finds the good roads (好路) of a baccarat big road while updateRoadMapItemResults lays it out.
 *
 * The road is read as runs: a run is one result ("B" banker or "P" player) repeated, drawn down
 * one column and, when it cannot go further down, turned right. Each run is keyed by the column
 * it starts in. After every step the run being drawn is checked, and what it shows is written to
 * [goodRoadTypesMap] under its start column:
 * - LONG_BANKER / LONG_PLAYER: the run has 4 or more results; the value is (column, row) of its
 *   latest cell.
 * - the column patterns, over the latest runs, the run being drawn included; the value is
 *   (start column, row of the latest cell). A finished run must have the pattern's length, the
 *   run being drawn may still be shorter (up to that length, or any length for "2 or more"):
 *   - DOUBLE_PATTED (拍拍黐): 4 runs of 2;
 *   - PING_PONG (单跳): 5 runs of 1;
 *   - DOUBLE_1B2P (一厅两房): 5 runs, banker runs of 1 and player runs of 2;
 *   - DOUBLE_1P2B (一房两厅): 5 runs, player runs of 1 and banker runs of 2;
 *   - B_ACROSS_P (逢庄跳): 5 runs, banker runs of 1, player runs of any length;
 *   - P_ACROSS_B (逢闲跳): 5 runs, player runs of 1, banker runs of any length;
 *   - SEPARATED_B (逢庄连): 8 runs, banker runs of 2 or more, player runs of any length;
 *   - SEPARATED_P (逢闲连): 8 runs, player runs of 2 or more, banker runs of any length.
 * A long road is written first, then the patterns in declaration order, so where two fit the
 * same runs (all runs of 1 also fit B_ACROSS_P) the more particular one comes first, which is
 * the one the caller takes. A run that no longer fits a pattern (a third result in a double)
 * loses it again.
 *
 * The caller picks [targetGoodRoadType] from the map.
 */
class GoodRoadCounter {

    /** The good road picked for the table, null for none. */
    var targetGoodRoadType: GoodRoadType? = null

    /** Start column of a run -> the good roads it shows -> their (column, row). */
    val goodRoadTypesMap: MutableMap<Int, MutableMap<GoodRoadType, Pair<Int, Int>>> = linkedMapOf()

    private class Run(val result: String?, val startColumn: Int) {
        val cells = linkedSetOf<Pair<Int, Int>>()
        val length get() = cells.size
    }

    private val runs = mutableListOf<Run>()

    /**
     * A new run starts at ([columnIndex], [rowIndex]) with [item]; the run before it (started at
     * [lastColumnWithData], last drawn on row [previousRowIndex]) is finished.
     */
    fun checkWhenChangeColor(
        item: CasinoRoadMapItemData,
        lastColumnWithData: Int,
        previousRowIndex: Int,
        columnIndex: Int,
        rowIndex: Int
    ) {
        runs += Run(item.result, columnIndex)
        addCell(item, columnIndex, rowIndex)
    }

    /**
     * The run goes one cell down to ([columnIndex], [rowIndex]) with the same [item].
     */
    fun checkWhenSameColor(item: CasinoRoadMapItemData, columnIndex: Int, rowIndex: Int) {
        addCell(item, columnIndex, rowIndex)
    }

    /**
     * The run goes on with the same [item] at ([columnIndex], [rowIndex]), down or turned right;
     * a run of 4 or more is a long road.
     */
    fun countLongRoad(item: CasinoRoadMapItemData, columnIndex: Int, rowIndex: Int) {
        addCell(item, columnIndex, rowIndex)
    }

    /**
     * Adds a cell to the run being drawn (once, however many of the calls above name it) and
     * writes again what the run shows: the long road first, then the column patterns.
     */
    private fun addCell(item: CasinoRoadMapItemData, columnIndex: Int, rowIndex: Int) {
        val run = runs.lastOrNull()?.takeIf { it.result == item.result } ?: return
        if (!run.cells.add(columnIndex to rowIndex)) return
        val entries = linkedMapOf<GoodRoadType, Pair<Int, Int>>()
        val longType = when (run.result) {
            BANKER -> GoodRoadType.LONG_BANKER
            PLAYER -> GoodRoadType.LONG_PLAYER
            else -> null
        }
        if (longType != null && run.length >= LONG_ROAD_LENGTH) {
            entries[longType] = columnIndex to rowIndex
        }
        PATTERNS.filter { it.fits(runs) }.forEach { entries[it.type] = run.startColumn to rowIndex }
        if (entries.isEmpty()) {
            goodRoadTypesMap.remove(run.startColumn)
        } else {
            goodRoadTypesMap[run.startColumn] = entries
        }
    }

    /**
     * A column pattern over the latest [count] runs: the length a banker run and a player run
     * must have (null: any length; [AT_LEAST_TWO]: 2 or more).
     */
    private class Pattern(val type: GoodRoadType, val count: Int, val banker: Int?, val player: Int?) {
        fun fits(runs: List<Run>): Boolean {
            if (runs.size < count) return false
            val latest = runs.takeLast(count)
            return latest.withIndex().all { (index, run) ->
                val wanted = when (run.result) {
                    BANKER -> banker
                    PLAYER -> player
                    else -> return false
                }
                val drawing = index == latest.lastIndex
                when (wanted) {
                    null -> true
                    AT_LEAST_TWO -> drawing || run.length >= 2
                    else -> if (drawing) run.length <= wanted else run.length == wanted
                }
            }
        }
    }

    private companion object {
        const val BANKER = "B"
        const val PLAYER = "P"
        const val LONG_ROAD_LENGTH = 4
        const val AT_LEAST_TWO = -2

        val PATTERNS = listOf(
            Pattern(GoodRoadType.DOUBLE_PATTED, 4, 2, 2),
            Pattern(GoodRoadType.PING_PONG, 5, 1, 1),
            Pattern(GoodRoadType.DOUBLE_1B2P, 5, 1, 2),
            Pattern(GoodRoadType.DOUBLE_1P2B, 5, 2, 1),
            Pattern(GoodRoadType.B_ACROSS_P, 5, 1, null),
            Pattern(GoodRoadType.P_ACROSS_B, 5, null, 1),
            Pattern(GoodRoadType.SEPARATED_B, 8, AT_LEAST_TWO, null),
            Pattern(GoodRoadType.SEPARATED_P, 8, null, AT_LEAST_TWO),
        )
    }
}
