/*
 * Pairs a GameTimeOutputData with a LastLotteryOutputData, both nullable. Data holds a list of
 * these.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutputData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.LastLotteryOutputData

@JsonClass(generateAdapter = true)
class TodayOpenGameVO {
    var gameTime: GameTimeOutputData? = null
    var lastLottery: LastLotteryOutputData? = null
}
