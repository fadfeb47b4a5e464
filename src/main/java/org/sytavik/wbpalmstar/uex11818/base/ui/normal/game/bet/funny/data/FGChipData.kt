package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonClass

/**
 * A betting chip: NORMAL or CUSTOM (see FunnyGameChipType), its label, its amount, its place in
 * the row, its multiple, and whether it is the chosen one.
 */
@JsonClass(generateAdapter = true)
data class FGChipData(
    val type: String = "NORMAL",
    val title: String = "",
    val count: Long = 0,
    val position: Int = 0,
    val multiple: Int = 1,
    var isSelected: Boolean = false
)
