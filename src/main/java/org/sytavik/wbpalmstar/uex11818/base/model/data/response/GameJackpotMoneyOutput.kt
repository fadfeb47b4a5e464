/*
 * The server answer for a game's current jackpot; t holds the draw and its amount.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class GameJackpotMoneyOutput(
    val t: CurrentJackpotData?
) : BaseResponseData()
