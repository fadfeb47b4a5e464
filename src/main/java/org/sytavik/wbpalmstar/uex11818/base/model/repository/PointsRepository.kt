package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.MelnoVikService
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointBillOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductIndexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductRedeemOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia.RedeemRequest
import retrofit2.Response

/**
 * The points mall's calls, passed straight to MelnoVikService: the index (a member's or a
 * guest's), the redemption list and the points ledger (paged, filtered by the params), and
 * redeeming a product.
 */
class PointsRepository(private val service: MelnoVikService) {

    suspend fun getMelnoVikIndex(): Response<ProductIndexOutput> = service.fetchMelnoVikIndex(INDEX_TYPE)

    suspend fun getMelnoVikIndexByGuest(): Response<ProductIndexOutput> = service.fetchMelnoVikIndexByGuest(INDEX_TYPE)

    suspend fun getProductRedeemList(params: Map<String, Any>): ProductRedeemOutput =
        service.fetchProductRedeemList(params)

    suspend fun getPointBill(params: Map<String, Any>): PointBillOutput = service.fetchPointBill(params)

    suspend fun postRedeem(request: RedeemRequest): Response<BaseResponseData> = service.redeem(request)

    private companion object {
        /** The index of the whole mall (every product type). */
        const val INDEX_TYPE = 1
    }
}
