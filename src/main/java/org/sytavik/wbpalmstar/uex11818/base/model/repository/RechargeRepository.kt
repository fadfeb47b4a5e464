/*
 * Wraps the recharge service: deposit configuration, adding recharges and crypto saves, on-chain
 * activities and redemptions, recharge history and totals, pixel and chat notifications, and
 * feedback image uploads. Most methods turn their input object into its bodyParams and pass that
 * as the request body. Several calls come in two forms, such as getOnChainRechargeConfigAndOrder
 * and its V2 or sendRedemption and its V2, each going to a different endpoint. The repository
 * keeps no state, so the caller picks the form.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.RechargeApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CryptoSaveInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RedemptionRedeemInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UploadFeedbackImageRequest
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.RechargeAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FeedbackUploadImageOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RechargeAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.Get88PayLobbyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.OnChainWalletAddressOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeListV2Output
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import retrofit2.Response as ApiResult

class RechargeRepository(private val rechargeService: RechargeApi) {

    /**
     * The bank code goes straight to the service, so any check on its value happens outside this
     * method.
     */
    suspend fun easypay(bankCode: String): EasyPayOutput {
        return rechargeService.fetchEasyPayConfig(bankCode)
    }

    suspend fun get88PayLobby(bankCode: String): Get88PayLobbyOutput {
        return rechargeService.fetch88PayLobby(bankCode)
    }

    suspend fun getOnChainRechargeConfigAndOrder(): OnChainRechActAndOrderListOutput {
        return rechargeService.fetchOnChainOrderActivities()
    }

    suspend fun getOnChainRechargeConfigAndOrderV2(): OnChainRechActAndOrderListV2Output {
        return rechargeService.fetchOnChainActivity()
    }

    /**
     * Both parameters are Strings and are passed on in this order, so swapping them at a call site
     * still compiles but sends the wrong values.
     */
    suspend fun getOnChainWalletAddress(
        customerWalletAddress: String, customerPayStackNumId: String
    ): OnChainWalletAddressOutput {
        return rechargeService.fetchOnChainWalletAddress(customerWalletAddress, customerPayStackNumId)
    }

    suspend fun getRechargeConfig(): RechargeConfigOutput {
        return rechargeService.fetchRechargeConfig()
    }

    /**
     * Uses the same MoneyHistoryInput as getTotalRecharge, so one filter gives both the record
     * list and its total.
     */
    suspend fun getRechargeList(input: MoneyHistoryInput): MoneyHistoryOutput {
        return rechargeService.fetchRechargeHistory(input.bodyParams)
    }

    suspend fun getRechargeListV2(): RechargeListV2Output {
        return rechargeService.fetchRechargeActivity()
    }

    suspend fun getTotalRecharge(input: MoneyHistoryInput): HistoryResultOutput {
        return rechargeService.fetchRechargeTotal(input.bodyParams)
    }

    /**
     * The result is typed Any?, so callers must not rely on any shape of the reply.
     */
    suspend fun notifyFirstPixel(dateFormat: String): Any? {
        return rechargeService.removeFirstPixelOrder(dateFormat)
    }

    /**
     * Same as notifyFirstPixel, but calls removePixelOrder.
     */
    suspend fun notifyPixel(dateFormat: String): Any? {
        return rechargeService.removePixelOrder(dateFormat)
    }

    suspend fun rechargeAdd(input: RechargeAddInput): RechargeAddOutput {
        return rechargeService.addRecharge(input.bodyParams)
    }

    suspend fun saveCrypto(input: CryptoSaveInput): RechargeAddOutput {
        return rechargeService.saveCryptoRecharge(input.bodyParams)
    }

    /**
     * Sends no arguments and returns an untyped result, the same as the pixel calls.
     */
    suspend fun sendCheckBetAndRecharge(): Any? {
        return rechargeService.checkChatBetAndRecharge()
    }

    suspend fun sendRedemption(input: RedemptionRedeemInput): BaseOutput {
        return rechargeService.applyOnChainRechargeActivity(input.bodyParams)
    }

    /**
     * Takes the same input as sendRedemption but calls applyOnChainActivity, the counterpart of
     * the V2 config call.
     */
    suspend fun sendRedemptionV2(input: RedemptionRedeemInput): BaseOutput {
        return rechargeService.applyOnChainActivity(input.bodyParams)
    }

    /**
     * Builds the upload request from the order number and path and sends its bodyParams. The
     * Response return lets the caller check the HTTP status of the upload.
     */
    suspend fun uploadFeedbackImage(
        orderNo: String, path: String
    ): ApiResult<FeedbackUploadImageOutput> {
        return rechargeService.uploadFeedbackImage(
            UploadFeedbackImageRequest().apply {
                // The parameters have the same names as the request's properties, so the this
                // qualifier is needed here. Without it the line would try to assign to the
                // read-only parameter and fail to compile.
                this.orderNo = orderNo
                this.path = path
            }.bodyParams)
    }
}
