package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.util.Log
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.casino_lobby.GoodRoadCategoryAdapter.GoodRoadType
import kotlinx.coroutines.CoroutineScope

// Begin - GoodRoad
private fun MutableList<List<CasinoRoadMapItemData>>.checkIfSizeEnough(columns: Int, rows: Int) {
    // Pads with EMPTY columns of `rows` cells up to `columns`. When there are already enough, one
    // spare EMPTY column is always appended.
    if (this.size < columns) { // Size が Columns 数に満たない場合は Columns 数まで Add
        while (this.size < columns) {
            val element: MutableList<CasinoRoadMapItemData> = mutableListOf<CasinoRoadMapItemData>().also { emptyList ->
                repeat(rows) {
                    emptyList.add(CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY))
                }
            }
            this.add(element)
        }
    } else { // Size が Columns 数に満たした時は最後にもう１つ Add
        val element: MutableList<CasinoRoadMapItemData> = mutableListOf<CasinoRoadMapItemData>().also { emptyList ->
            repeat(rows) {
                emptyList.add(CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY))
            }
        }
        this.add(element)
    }
}

// Turns the first columns (each a list of rows) into one row-by-row list
private fun List<List<CasinoRoadMapItemData>>.rotate(columns: Int, rows: Int): List<CasinoRoadMapItemData> =
    this
        .take(columns)
        .let { columnList -> (0 until rows).flatMap { rowIndex -> columnList.map { it[rowIndex] } } }

/**
 * Lays out items as a road map: equal consecutive items stack down one column, and a different
 * item starts a new column. Returns the grid flattened row by row through rotate.
 */
suspend fun <T> CoroutineScope.updateRoadMapItemResults(
    tableNo: String,
    columns: Int,
    rows: Int,
    items: List<T>,
    counter: GoodRoadCounter? = null,
    transform: (T) -> CasinoRoadMapItemData?
): List<CasinoRoadMapItemData> {
    // Raw Data: Column x Row
    val rawDataList = mutableListOf<MutableList<CasinoRoadMapItemData>>()

    // To check direction of adding items
    var columnIndex = 0
    var currentRowIndex = 0

    // To check validity of adding items
    var lastItem: CasinoRoadMapItemData? = null

    items.forEach { item ->
        transform(item)?.let { mapItem: CasinoRoadMapItemData ->
            val lastColumnWithData = rawDataList.indexOfLast { it.getOrNull(0) != CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) }
            // currentRowIndex may be reset to 0 below, but the counter must get the row the
            // previous item ended on.
            val currentRowIndexBeforeUpdate = currentRowIndex // Keep the value before update for checkWhenChangeColor() below.

            if (lastItem == null) { // First item
                mapItem.color?.let { counter?.checkWhenChangeColor(mapItem, lastColumnWithData, currentRowIndexBeforeUpdate, columnIndex, currentRowIndex) }

                rawDataList.addItem(mapItem, columnIndex, rows, currentRowIndex)
            } else if (lastItem != mapItem) { // New column
                // Find the next column whose second row doesn't hold the same item
                columnIndex = lastColumnWithData + 1
                // Skips columns whose second row already holds this item, such as a tail turned
                // right from an earlier column, so the new column does not run into it.
                while (rawDataList.getOrNull(columnIndex)?.getOrNull(1) == mapItem) {
                    ++columnIndex
                }
                currentRowIndex = 0

                counter?.checkWhenChangeColor(mapItem, lastColumnWithData, currentRowIndexBeforeUpdate, columnIndex, currentRowIndex)

                rawDataList.addItem(mapItem, columnIndex, rows, currentRowIndex)
            } else { // Same item
                // When the cell below cannot be used, the run turns right: the column advances
                // while the row stays the same. The item then sits in the same row of the next
                // column.
                if (rawDataList.isDownwardAvailable(currentRowIndex, rows, columnIndex, mapItem)) {
                    ++currentRowIndex
                    counter?.checkWhenSameColor(mapItem, columnIndex, currentRowIndex)
                } else {
                    ++columnIndex
                }
                counter?.countLongRoad(mapItem, columnIndex, currentRowIndex)

                rawDataList.addItem(mapItem, columnIndex, rows, currentRowIndex)
            }

            lastItem = mapItem
        }
    }

    (rawDataList as? MutableList<List<CasinoRoadMapItemData>>)?.checkIfSizeEnough(columns, rows)

    counter?.run {
        val lastIndex = rawDataList.lastIndex
        // First column of a window of `columns` columns ending at the last column, clamped to 0.
        // For example, 35 columns and columns = 30 give 34 and 5.
        val lastFirstIndex = (lastIndex - columns + 1).let { if (it < 0) 0 else it }
        val lastColumnWithData = rawDataList.indexOfLast { it.getOrNull(0) != CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) }

        // Outer keys are taken as column indices. Only entries that end on the last column with
        // data and fit inside the window are kept. The highest column wins, and within it the
        // first kept entry.
        targetGoodRoadType = goodRoadTypesMap
            .flatMap { goodRoadTypesMapEntry ->
                goodRoadTypesMapEntry.value.filter { entry: Map.Entry<GoodRoadType, Pair<Int, Int>> ->
                    when (entry.key) {
                        GoodRoadType.LONG_BANKER,
                        GoodRoadType.LONG_PLAYER -> {
                            (goodRoadTypesMapEntry.key == lastColumnWithData && goodRoadTypesMapEntry.key >= lastFirstIndex) ||
                                    (lastColumnWithData < lastFirstIndex && (entry.value.first - 3 >= lastFirstIndex)
                                            && (rawDataList[lastFirstIndex].indexOfFirst { it != CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) } == entry.value.second))
                        }

                        GoodRoadType.DOUBLE_PATTED -> (entry.value.first - 3 >= lastFirstIndex) && (entry.value.first == lastColumnWithData)

                        GoodRoadType.PING_PONG,
                        GoodRoadType.DOUBLE_1B2P,
                        GoodRoadType.DOUBLE_1P2B, GoodRoadType.B_ACROSS_P, GoodRoadType.P_ACROSS_B ->
                            (entry.value.first - 4 >= lastFirstIndex) && (entry.value.first == lastColumnWithData)

                        GoodRoadType.SEPARATED_B, GoodRoadType.SEPARATED_P -> (entry.value.first - 7 >= lastFirstIndex) && (entry.value.first == lastColumnWithData)

                        else -> false
                    }
                }
                    .map { entry: Map.Entry<GoodRoadType, Pair<Int, Int>> -> goodRoadTypesMapEntry.key to entry.key }
            } // index to GoodRoadType
            .groupBy { it.first } // {index: [(index, GoodRoadType), ...]}
            .maxByOrNull { it.key }
            ?.value?.first()?.second

        if (targetGoodRoadType != null) {
            // Diagnostics are skipped when columns is 30.
            if (columns != 30) {
                Log.d("GoodRoad","=============================")
                Log.d("GoodRoad","TableNo:$tableNo")
                Log.d("GoodRoad","Columns:$columns Size:${rawDataList.size}")
                Log.d("GoodRoad","Start:$lastFirstIndex End:$lastIndex")
                Log.d("GoodRoad","LastIndex:${rawDataList.indexOfLast { it.getOrNull(0) != CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) }}")
                Log.d("GoodRoad","TypesMap:$goodRoadTypesMap")
                Log.d("GoodRoad","GoodRoadType:$targetGoodRoadType")
                Log.d("GoodRoad","=============================")
            }
        }
    }

    // Only the first `columns` columns are returned; later ones are dropped.
    return rawDataList.rotate(columns, rows)
}

/**
 * Grows the grid with all-EMPTY columns of `rows` cells until columnIndex exists, then overwrites
 * one cell. rowIndex must be below rows.
 */
private fun MutableList<MutableList<CasinoRoadMapItemData>>.addItem(
    data: CasinoRoadMapItemData,
    columnIndex: Int,
    rows: Int,
    rowIndex: Int
) {
    if (this.lastIndex < columnIndex) {
        while (this.lastIndex < columnIndex) {
            val element: MutableList<CasinoRoadMapItemData> =
                mutableListOf<CasinoRoadMapItemData>().also { emptyList ->
                    repeat(rows) {
                        emptyList.add(CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY))
                    }
                }
            this.add(element)
        }
    }
    // if the same columnIndex is already set, replaces the current one
    this[columnIndex][rowIndex] = data
}

// When returning true, adding item below
// 1. There is at least one allowed row below
// 2. The next item is EMPTY
// 3. The next next item(at the item index below) is different from the current item
// 4. The horizontal & next item(at the item index below) is different from the current item
private fun List<MutableList<CasinoRoadMapItemData>>.isDownwardAvailable(
    currentRowIndex: Int,
    rows: Int,
    columnIndex: Int,
    data: CasinoRoadMapItemData,
) = (currentRowIndex + 1 < rows) // 1. There is at least one allowed row below
        && getOrNull(columnIndex)?.getOrNull(currentRowIndex + 1) == CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) // 2. The next item is EMPTY
        && (getOrNull(columnIndex)?.getOrNull(currentRowIndex + 2) != data) // 3. The next next item(at the item index below) is different from the current item
        && (getOrNull(columnIndex - 1)?.getOrNull(currentRowIndex + 1) != data) // 4. The horizontal & next item(at the item index below) is different from the current item
// End - GoodRoad

suspend fun <T> updateRoadMapRowsResults(
    columns: Int,
    rows: Int,
    items: List<T>,
    transform: (T) -> List<CasinoRoadMapItemData>?
): List<CasinoRoadMapItemData> {
    // Raw Data: Column x Row
    val rawDataList = mutableListOf<List<CasinoRoadMapItemData>>()

    // fill in the data into row
    items.forEach { item ->
        transform(item)?.let {
            // Each transformed list becomes one column. rotate needs every one of the first
            // `columns` lists to hold at least `rows` items.
            rawDataList.add(it)
        }
    }

    rawDataList.checkIfSizeEnough(columns, rows)

    return rawDataList.rotate(columns, rows)
}

/**
 * Splits items into columns of `block` items each. For example, block 6 and 14 items give 3
 * columns, the last with 2 items and 4 EMPTY cells.
 */
suspend fun <T> updateRoadMapResultsByGroup(
    columns: Int,
    rows: Int,
    block: Int,
    items: List<T>,
    transform: (T) -> CasinoRoadMapItemData?
): List<CasinoRoadMapItemData> {
    // Raw Data: Column x Row
    val rawDataList: MutableList<List<CasinoRoadMapItemData>> = items
        .chunked(block)
        .map { chunk ->
            chunk
                .mapNotNullTo(mutableListOf()) { item -> transform(item) }
                .also { row ->
                    if (row.size < block) {
                        // Items whose transform is null are dropped, then EMPTY fills the column
                        // back to `block` cells. rotate reads `rows` cells per column, so block
                        // must be at least rows.
                        repeat((block - row.size)) {
                            row.add(CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY))
                        }
                    }
                }
        }
        .toMutableList()
    rawDataList.checkIfSizeEnough(columns, rows)
    return rawDataList.rotate(columns, rows)
}
