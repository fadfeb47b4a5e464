/*
 * Forwards jackpot queries to JackpotApi. Most methods pass the caller's arguments through
 * unchanged. The current-money and win-history-detail calls also read the platform id from
 * UserDataManager's shared login data at call time, so their result depends on whoever is logged
 * in when the coroutine runs.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.JackpotApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameAllJackpotMoneyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameJackpotWinHistoryDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GameJackpotWinHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.PhilippinesPrizeInfoValueData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GameJackpotMoneyOutput

class JackpotRepository(private val jackpotService: JackpotApi) {
    /**
     * Returns the bare output type, while the win-history and prize-info calls return an ApiOutput
     * wrapper that the caller must unpack.
     */
    suspend fun getAllGameJackpotMoney(requestId: String): GameAllJackpotMoneyOutput = jackpotService.getAllGameJackpotMoney(requestId)

    /**
     * If getLoginData() returns null, or its platformId is null, the safe-call chain yields null
     * and 0 is sent as the platform id. tranID may be null and is forwarded as is.
     */
    suspend fun getGameJackpotMoney(gameId: Long, tranID: String?): GameJackpotMoneyOutput = jackpotService.getCurrentJackpotMoney(
        gameId,
        UserDataManager.getLoginData()?.platformId?.toLong() ?: 0,
        tranID)

    /**
     * Takes no platform id, unlike the detail lookup, so it does not depend on the login state.
     */
    suspend fun getGameJackpotWinHistory(gameId: Long, keyword: String, requestId: String): ApiOutput<GameJackpotWinHistoryOutput> =
        jackpotService.getJackpotWinHistory(
            gameId,
            keyword,
            requestId)

    /**
     * infoId comes from a history entry. The platform id uses the same login-data lookup as
     * getGameJackpotMoney and falls back to 0 when the user is logged out.
     */
    suspend fun getGameJackpotWinHistoryDetail(infoId: Long, tranID: String?): ApiOutput<GameJackpotWinHistoryDetailOutput> =
        jackpotService.getJackpotWinHistoryDetail(
            infoId,
            UserDataManager.getLoginData()?.platformId?.toLong() ?: 0,
            tranID)

    /**
     * Only the game id is sent. The result is wrapped in ApiOutput.
     */
    suspend fun getPrizeInfo(gameId: Long): ApiOutput<PhilippinesPrizeInfoValueData> = jackpotService.getJackpotPrizeInfo(gameId)
}
