package org.sytavik.wbpalmstar.uex11818.base.network.result.game_time

import com.squareup.moshi.Json
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 遊戲時間: one game's current turn in "t" (its number, betting window and draw time).
 */
data class GameTimeOutput(
    @Json(name = "t")
    val t: GameTimeOutputData? = null
) : BaseResponseData()
