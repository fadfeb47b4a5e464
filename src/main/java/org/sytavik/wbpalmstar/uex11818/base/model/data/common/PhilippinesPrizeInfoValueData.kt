package org.sytavik.wbpalmstar.uex11818.base.model.data.common

/**
 * The payload of /api/front/gameJackpot/jackpotPrizeInfo (a game's jackpot prize table). No
 * screen in the build reads its fields yet.
 */
class PhilippinesPrizeInfoValueData
