/*
 * Moshi-generated payload of IndexAllOutput's t. It holds open games, config, navigation game
 * info, third-party game info, game times, server time, today's open games, a recommended game
 * value and an owner-platform value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutputData

@JsonClass(generateAdapter = true)
class Data {
    var opengames: MutableList<OpenGame>? = null
    var config: ConfigOutput.Data? = null
    var navGameInfo: NavGameInfoOutput.Data? = null
    var thirdGamesInfo: ZenvoDexOutput.Data? = null
    var gameTimes: MutableList<GameTimeOutputData>? = null
    var serverTime: Long? = null
    var todayOpenGameVOList: MutableList<TodayOpenGameVO>? = null
    var recommendGame: Long? = null
    var isOwnerPlatform: Int? = null
}
