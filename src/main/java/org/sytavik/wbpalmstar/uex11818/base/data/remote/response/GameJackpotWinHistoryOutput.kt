package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The payload of /api/front/gameJackpot/gameJackpotWinHistory (a game's jackpot wins between two
 * dates). No screen in the build reads its fields yet.
 */
class GameJackpotWinHistoryOutput
