package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass

/**
 * A play category of a live game: its plays, the id that names it (also the name of its string
 * resource) and whether it shows the jackpot.
 */
@JsonClass(generateAdapter = true)
data class LiveGamePlayCateData(
    val plays: MutableList<LiveGamePlayData>
) {
    var uniqueId: String = ""

    var showJackpot: Boolean = false
}
