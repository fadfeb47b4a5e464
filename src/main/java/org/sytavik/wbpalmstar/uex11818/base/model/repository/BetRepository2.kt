/*
 * Sends bet requests to BetApi2 and returns its response unchanged: postBet sends one BetInput,
 * and postBetBatch sends a whole BetBatchInput in a single call.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.BetApi2
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetBatchInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BetInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 押注
 */
class BetRepository2(private val gameService: BetApi2) {

    /**
     * 單一遊戲下注
     */
    suspend fun postBet(betInput: BetInput): BaseResponseData {
        return gameService.bet(betInput)
    }

    /**
     * 多遊戲批量下注
     */
    suspend fun postBetBatch(betBatchInput: BetBatchInput): BaseResponseData {
        // No timeout or error handling is added here, so service failures reach the caller.
        return gameService.betBatch(betBatchInput)
    }
}
