package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.GameTimeApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseNumberOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeAllOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.game_time.GameTimeOutput
import retrofit2.Response

/**
 * 遊戲名字和號碼
 */
class GameTimeRepository(private val gameTimeService: GameTimeApi) {
    /**
     * 單遊戲開獎結果
     */
    suspend fun gameTime(
        gameCode: String
    ): Response<GameTimeOutput> = gameTimeService.getGameTime(gameCode)

    /**
     * 所有遊戲開獎結果
     */
    suspend fun gameTimeAll(): Response<GameTimeAllOutput> =
        gameTimeService.getAllGameTimes()

    /**
     * 下 60 個開獎結果
     */
    suspend fun gameTimeNext60(
        gameCode: String
    ): Response<ChaseNumberOutput> = gameTimeService.getNext60GameTime(gameCode)
}
