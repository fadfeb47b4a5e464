package org.sytavik.wbpalmstar.uex11818.base.model.data.response

/**
 * One cell of a live-casino road map. Only [type] and [result] take part in equality, so two
 * cells of the same result are equal whatever their title, colour or tie count, and
 * CasinoRoadMapItemData(CasinoRoadMapItemType.EMPTY) is the empty cell.
 */
data class CasinoRoadMapItemData(
    val type: CasinoRoadMapItemType,
    val result: String? = null
) {
    /** The text shown in the cell. */
    var title: String? = null

    /** The cell's colour (a colour int), null for none. */
    var color: Int? = null

    /** Ties drawn after this result (baccarat, dragon tiger). */
    var tieCount: Int? = null
}
