/*
 * Turns each dice result string of a table into a row of road map cells and stores the rows in
 * CasinoLobbyService.roadMapResultMap under the table number. updateDiceRoadMap passes the result
 * list to updateRoadMapRowsResults with 10 and 6 and uses convertDiceRoadMapRow as the converter.
 * That converter reads five characters, adds three dice cells, then either two tie circles or an
 * E/O and a B/S circle, and ends with a sum circle, taking titles from getI18nString.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.graphics.Color



import app.constants.StringRes

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoLobbyGamingTableData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CasinoRoadMapItemType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.updateRoadMapRowsResults

/**
 * Worked example: "EB123" gives dice 1, 2 and 3, an "E" circle, a "B" circle and a "6" sum circle,
 * six cells in all; "os444" gives three dice, two "T" circles and sum "12". Any string that does
 * not yield exactly five non-blank characters gives null.
 */
private fun CasinoLobbyService.convertDiceRoadMapRow(
    item: String
): List<CasinoRoadMapItemData>? {
    // Splitting on the empty string yields single characters plus blank pieces at both ends; the
    // filter drops those and any whitespace characters.
    val scores = item.split("").filter {
        !it.isBlank()
    }
    return if (scores.size == 5) {
        val items = mutableListOf<CasinoRoadMapItemData>().also { _itemsCell ->
            _itemsCell.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.DICE, scores[2])
            )
            _itemsCell.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.DICE, scores[3])
            )
            _itemsCell.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.DICE, scores[4])
            )
        }
        // Three equal dice replace the even/odd and banker/player circles with two identical tie
        // circles.
        val triplic = scores[2] == scores[3] && scores[3] == scores[4]
        if (triplic) {
            items.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, "T").apply {
                    title = getI18nString(StringRes.summaryTieTitle)
                    color = Color.parseColor("#00DC50")
                }
            )
            items.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, "T").apply {
                    title = getI18nString(StringRes.summaryTieTitle)
                    color = Color.parseColor("#00DC50")
                }
            )
        } else {
            // EVEN ODD
            var evenOddValue = scores[0].uppercase()
            // The first character is compared in upper case, so "e" also matches; any other
            // character returns only the three dice, with no banker/player or sum cell.
            when (evenOddValue) {
                "E" -> {
                    items.add(
                        CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, evenOddValue).apply {
                            title = getI18nString(StringRes.summaryEvenTitle)
                            color = Color.parseColor("#FF3C3C")
                        }
                    )
                }
                "O" -> {
                    items.add(
                        CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, evenOddValue).apply {
                            title = getI18nString(StringRes.summaryOddTitle)
                            color = Color.parseColor("#0078FF")
                        }
                    )
                }
                else -> {
                    return items
                }
            }
            // BANKER PLAYER
            var bankerPlayerValue = scores[1].uppercase()
            // An unknown second character returns the dice plus the even/odd circle but no sum
            // cell.
            when (bankerPlayerValue) {
                "B" -> {
                    items.add(
                        CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, bankerPlayerValue).apply {
                            title = getI18nString(StringRes.summaryBankerTitle)
                            color = Color.parseColor("#FF3C3C")
                        }
                    )
                }
                "S" -> {
                    items.add(
                        CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, bankerPlayerValue).apply {
                            title = getI18nString(StringRes.summaryPlayerTitle)
                            color = Color.parseColor("#0078FF")
                        }
                    )
                }
                else -> {
                    return items
                }
            }
        }
        // SUM
        (scores[2].toIntOrNull()?.let { black ->
            black + (scores[3].toIntOrNull() ?: 0) + (scores[4].toIntOrNull() ?: 0)
        }).toString().let { sumOfScores ->
            items.add(
                CasinoRoadMapItemData(CasinoRoadMapItemType.SOLID_CIRCLE, sumOfScores).apply {
                    // The sum adds the three dice, with a non-numeric second or third die counted
                    // as 0, and the same text serves as both the cell value and its title.
                    title = sumOfScores
                    color = Color.parseColor("#707478")
                }
            )
        }
        items
    } else null
}

/**
 * Unlike the color disc update, the table number is not passed to the helper and the converter
 * returns a whole row per entry; a null tableNo or result list skips the update.
 */
internal suspend fun CasinoLobbyService.updateDiceRoadMap(data: CasinoLobbyGamingTableData) {
    CasinoLobbyService.roadMapResultMap.put(
        key = data.tableNo ?: return,
        value = (data.result?.resultList ?: return).let { resultList ->
            updateRoadMapRowsResults(
                10,
                6,
                resultList,
                this::convertDiceRoadMapRow
            )
        }
    )
}
