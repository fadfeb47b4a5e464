package org.sytavik.wbpalmstar.uex11818.base.network.result.open_game

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.TodayOpenGameData

/**
 * The official games open now ("/api/front/index/game/offical/open-game-list"), each with its
 * latest draw.
 */
class OpenGameListOutput(
    val t: Data? = null
) : BaseResponseData() {

    class Data(
        val todayOpenGameList: List<TodayOpenGameData>? = null
    )
}
