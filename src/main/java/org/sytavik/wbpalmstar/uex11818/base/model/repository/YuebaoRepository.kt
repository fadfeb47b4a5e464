/*
 * Forwards Yuebao balance, deposit info, history, claim and transfer calls to YuebaoApi. Claim and
 * the two transfers take a raw string map that the caller builds and return a generic
 * BaseResponseData. Deposit history turns a typed request into a map before sending it.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.YuebaoApi
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.request.YuebaoDepositHistoryRequest
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoMoneyData

class YuebaoRepository(private val yuebaoService: YuebaoApi) {

    suspend fun getYuebaoMoney(): YuebaoMoneyData = yuebaoService.getYuebaoMoney()

    /**
     * The params map is sent as given. Its keys and values are not checked here.
     */
    suspend fun claimed(params: Map<String, String>): BaseResponseData
    = yuebaoService.claimYuebao(params)

    suspend fun getYuebaoDepositInfo(): YuebaoDepositInfoData = yuebaoService.getYuebaoDepositInfo()

    /**
     * toMap() flattens the typed request, so only the fields it emits reach the service.
     */
    suspend fun getYuebaoDepositHistory(request: YuebaoDepositHistoryRequest): YuebaoDepositHistoryOutput
    = yuebaoService.getYuebaoDepositHistory(request.toMap())

    /**
     * Transfer in and transfer out differ only in the endpoint called. A caller swapping one for
     * the other moves money the other way.
     */
    suspend fun transferIn(params: Map<String, String>): BaseResponseData
    = yuebaoService.transferInYuebao(params)

    suspend fun transferOut(params: Map<String, String>): BaseResponseData
    = yuebaoService.transferOutYuebao(params)
}
