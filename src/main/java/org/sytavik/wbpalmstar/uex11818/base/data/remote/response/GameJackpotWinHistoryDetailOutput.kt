package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The payload of /api/front/gameJackpot/gameJackpotWinHistoryDetail (one turn's jackpot win).
 * No screen in the build reads its fields yet.
 */
class GameJackpotWinHistoryDetailOutput
