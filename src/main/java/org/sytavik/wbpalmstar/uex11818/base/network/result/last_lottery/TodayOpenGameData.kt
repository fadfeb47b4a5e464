package org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput.Game
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutputData

/**
 * A game open today: its draw times, its latest draw and the game itself.
 */
data class TodayOpenGameData(
    val gameTime: GameTimeAllOutputData? = null,
    val lastLottery: LastLotteryOutputData? = null,
    val game: Game? = null,
)
