package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * One cell of a road map. Only the result [value] takes part in equality, so cells of the same
 * result (say "E" for every even number) are equal whatever number they show, and
 * RoadMapItemData() is the empty cell.
 */
data class RoadMapItemData(
    val value: String? = null
) {
    /** The text shown in the cell, e.g. the drawn number. */
    var title: String? = null

    /** The cell's colour (a colour int), null for none. */
    var color: Int? = null
}
