package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.network.result.last_lottery.JackpotWinnerVOs

/**
 * The payload of /api/front/gameJackpot/gameJackpotWinHistory (a game's jackpot wins between two
 * dates): the winners (the live game's jackpot history lists them) and how many there are.
 */
class GameJackpotWinHistoryOutput {
    var list: List<JackpotWinnerVOs>? = null
    var total: Int? = null
}
