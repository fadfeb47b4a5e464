package org.sytavik.wbpalmstar.uex11818.base.network.result.game_time

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * The betting windows of all games ("rows"), one entry a game.
 */
class GameTimeAllOutput(
    val rows: List<GameTimeAllOutputData>? = null
) : BaseResponseData()
