package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GamePlayCateData

/**
 * A play category of a live game: its plays, the id that names it (also the name of its string
 * resource) and whether it shows the jackpot.
 */
@JsonClass(generateAdapter = true)
data class LiveGamePlayCateData(
    override val plays: MutableList<LiveGamePlayData>
) : GamePlayCateData() {
    override var uniqueId: String = ""

    override var showJackpot: Boolean = false
}
