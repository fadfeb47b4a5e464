/*
 * Holds one road-map grid's settings and lays a sequence of results out on it.
 * updateRoadMapResults places runs of equal results down a column and starts a new column on each
 * change, then flattens the grid row by row into columns * rows cells. The lazy properties decode
 * the type string, and addItem and isDownwardAvailable share the row and col counters by
 * reference.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.common

import com.squareup.moshi.JsonClass
import kotlin.jvm.internal.Ref

@JsonClass(generateAdapter = true)
data class RoadMapGridData(
    val title: String,
    val type: String,
    val big: Int?,
    val small: Int?,
    val sum: Int?,
    val columns: Int,
    val rows: Int
) {

    /**
     * This list is built on its own and is not filled by updateRoadMapResults.
     */
    val results: List<RoadMapItemData> by lazy {
        List(
            size = columns * rows,
            init = { RoadMapItemData() }
        )
    }

    val phRoadMapResultType by lazy {
        // For example, "和值大小" ends in "大小" and gives BIG_SMALL, while its prefix "和值" gives Sum
        // below.
        when (type.takeLast(2)) {
            "大小" -> RoadMapResultType.BIG_SMALL
            "單雙" -> RoadMapResultType.ODD_EVEN
            else -> null
        }
    }

    val phRoadMapLotteryType by lazy {
        when (type.dropLast(2)) {
            "和值" -> RoadMapLotteryType.Sum
            "第一位" -> RoadMapLotteryType.First
            "第三位" -> RoadMapLotteryType.Third
            "第二位" -> RoadMapLotteryType.Second
            "第五位" -> RoadMapLotteryType.Fifth
            "第六位" -> RoadMapLotteryType.Sixth
            "第四位" -> RoadMapLotteryType.Fourth
            "前三和值" -> RoadMapLotteryType.FirstOfThree
            "後三和值" -> RoadMapLotteryType.LastOfThree
            else -> null
        }
    }

    val cnRoadMapLotteryType by lazy {
        if (type.contains("龍虎")) {
            // Drops the first two characters and reads the numbers around "v", so "龍虎1v10" gives
            // small = 0 and big = 9. Anything other than exactly two numbers yields null.
            val ports = type.drop(2)
                .split("v")
                .mapNotNull { it.toIntOrNull() }
            if (ports.size != 2) return@lazy null
            RoadMapLotteryType.DragonTiger(
                small = ports[0] - 1,
                big = ports[1] - 1
            )
        } else {
            when (type) {
                "冠軍" -> RoadMapLotteryType.First
                "亞軍" -> RoadMapLotteryType.Second
                "季軍" -> RoadMapLotteryType.Third
                "第四位" -> RoadMapLotteryType.Fourth
                "第五位" -> RoadMapLotteryType.Fifth
                "第六位" -> RoadMapLotteryType.Sixth
                else -> null
            }
        }

    }

    private fun addItem(
        data: RoadMapItemData,
        list: MutableList<MutableList<RoadMapItemData>>,
        row: Ref.IntRef,
        gridData: RoadMapGridData,
        col: Ref.IntRef
    ) {
        // Grows the outer list until row.element is a valid index. With an empty list (lastIndex
        // -1) and row 0, one inner list of size rows is added. col.element must lie in 0 until
        // rows.
        if (list.lastIndex < row.element) {
            repeat(row.element - list.lastIndex) {
                list.add(
                    MutableList(
                        size = gridData.rows,
                        init = { RoadMapItemData() }
                    )
                )
            }
        }
        list[row.element][col.element] = data
    }

    /**
     * 是否可以向下枚舉
     *
     * 判斷條件：
     * 1. 下一格仍在行數範圍內
     * 2. 同一列的下一格沒有資料
     * 3. 同一列的下兩格不是相同結果
     * 4. 左邊一列的下一格不是相同結果
     */
    private fun isDownwardAvailable(
        row: Ref.IntRef,
        data: RoadMapGridData,
        list: List<List<RoadMapItemData>>,
        col: Ref.IntRef,
        data1: RoadMapItemData
    ) = row.element + 1 < data.rows &&
            list.getOrNull(col.element)?.getOrNull(row.element + 1) == RoadMapItemData() &&
            list.getOrNull(col.element)?.getOrNull(row.element + 2) != data1 &&
            list.getOrNull(col.element - 1)?.getOrNull(row.element + 1) != data1

    /**
     * 更新路單列表至數據中
     */
    suspend fun <T> updateRoadMapResults(
        list: List<T>,
        function: T.(RoadMapGridData) -> RoadMapItemData?
    ): List<RoadMapItemData> {
        // row holds the outer index and col the inner index into wrapper. data is the previous
        // non-null result, and inputs that map to null are skipped.
        val col = Ref.IntRef()
        val row = Ref.IntRef()
        val wrapper: MutableList<MutableList<RoadMapItemData>> = mutableListOf()
        var data: RoadMapItemData? = null
        list.forEachIndexed { index, t ->
            function.invoke(t, this)?.also {
                if (data == null) {
                    addItem(it, wrapper, row, this, col)
                } else if (data == it) {
                    // The counters are passed swapped, so inside the helper its row is this inner
                    // index. With rows = 3, four equal results A fill [0][0], [0][1] and [0][2],
                    // and the last, blocked at the bottom, goes to [1][2].
                    if (isDownwardAvailable(col, this, wrapper, row, it)) {
                        col.element += 1
                    } else {
                        row.element += 1
                    }
                    addItem(it, wrapper, row, this, col)

                } else {
//          右移
                    val availableLastColumnIndex = wrapper.let {
                        // Scans from the end for the last outer list whose first cell is filled.
                        // nextIndex() after previous() is that list's index, and -1 means there is
                        // none.
                        val iterator = it.listIterator(it.size)
                        var index = -1
                        while (iterator.hasPrevious()) {
                            val column = iterator.previous()
                            if (column.getOrNull(0) != RoadMapItemData()) {
                                index = iterator.nextIndex()
                                break
                            }
                        }
                        index
                    }
                    row.element = availableLastColumnIndex + 1
                    // Skips lists whose second cell already holds this result. Continuing the
                    // example, a following B finds list 0, moves to 1, sees [1][1] empty and lands
                    // at [1][0].
                    while (wrapper.getOrNull(row.element)?.getOrNull(1) == it) {
                        row.element += 1
                    }
//          轉col = 0
                    col.element = 0
                    addItem(it, wrapper, row, this, col)
                }
                data = it
            }
        }
//      補足size
        while (wrapper.size < columns) {
            wrapper.add(
                MutableList(
                    size = rows,
                    init = { RoadMapItemData() }
                )
            )
        }
// 轉置矩陣
        val map = wrapper
            .take(columns)
            .let { chunkElements ->
                val newElements = mutableListOf<RoadMapItemData>()
                // Emits cells row by row. With columns = 2 and rows = 3, the order is c0r0, c1r0,
                // c0r1, c1r1, c0r2, c1r2.
                for (i in 0 until rows) {
                    val column = chunkElements.map { it[i] }
                    newElements.addAll(column)
                }
                newElements
            }
        return map
    }
}
