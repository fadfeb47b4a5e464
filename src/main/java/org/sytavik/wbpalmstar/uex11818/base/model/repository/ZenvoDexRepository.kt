/*
 * Forwards game login, balance and transfer calls to ThirdPartyGameApi. Both login calls add a
 * fixed "2" argument after the menu id. List queries pass either the whole request object or only
 * its bodyParams. Some results are wrapped in ApiOutput and others are plain output objects, and
 * no call here catches errors.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ThirdPartyGameApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetAllBalanceOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorFirstOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdAllTransferOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdTransferOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

class ZenvoDexRepository(private val zenvoDexService: ThirdPartyGameApi) {
    /**
     * The three optional values default to null and are passed in order after "2". Callers that
     * know only the manufacturer and menu id can leave them out.
     */
    suspend fun loginZenvoDex(
        gameManufacturer: String,
        gameMenuId: String,
        walletName: String? = null,
        originGameCode: String? = null,
        originGameKindId: String? = null
    ): ZenvoDexLoginOutput {
        return zenvoDexService.login(
            gameManufacturer, gameMenuId, "2", walletName, originGameCode,
            originGameKindId
        )
    }

    /**
     * Guest login takes only the manufacturer and menu id, plus the same fixed "2" value.
     */
    suspend fun loginGuestZenvoDex(gameManufacturer: String, gameMenuId: String): ZenvoDexLoginOutput {
        return zenvoDexService.guestLogin(gameManufacturer, gameMenuId, "2")
    }

    /**
     * Returns the same type as getAllBalance, but from the refreshBalance endpoint.
     */
    suspend fun refreshBalance(): ApiOutput<Map<String, GetAllBalanceOutput>> {
        return zenvoDexService.refreshBalance()
    }

    /**
     * to, from and type are all nullable and are passed on without checks.
     */
    suspend fun transfer(
        to: String?, from: String?, type: String?
    ): ThirdTransferOutput {
        return zenvoDexService.transfer(to, from, type)
    }

    suspend fun getTransferList(
        input: MoneyHistoryInput
    ): MoneyHistoryOutput {
        // Only bodyParams is sent, unlike the two order queries below, which pass the whole input
        // object.
        return zenvoDexService.queryTransfers(input.bodyParams)
    }

    suspend fun getFirstOtherTaldaTor(
        input: OtherTaldaTorNewInput.FirstOtherTaldaTorInput
    ): ApiOutput<OtherTaldaTorFirstOutput> {
        return zenvoDexService.queryFirstOrders(input)
    }

    suspend fun getSecondOtherTaldaTor(
        input: OtherTaldaTorNewInput.SecondOtherTaldaTorInput
    ): ApiOutput<OtherTaldaTorSecondOutput> {
        return zenvoDexService.querySecondOrders(input)
    }

    suspend fun allTransferOut(): ApiOutput<ThirdAllTransferOutput> {
        return zenvoDexService.allTransferOut()
    }

    /**
     * The id is sent as the named inPlat argument.
     */
    suspend fun autoTransfer(
        id: String
    ): BaseResponseData {
        return zenvoDexService.autoTransfer(inPlat = id)
    }

    suspend fun getAllBalance(): ApiOutput<Map<String, GetAllBalanceOutput>> {
        return zenvoDexService.getAllBalance()
    }
}
