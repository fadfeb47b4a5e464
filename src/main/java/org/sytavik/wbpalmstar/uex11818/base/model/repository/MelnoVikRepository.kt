/*
 * Forwards index, redeem-list, point-bill and redeem calls to MelnoVikService. The list and bill
 * queries take maps built by the caller and pass them through unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.MelnoVikService
import org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia.RedeemRequest

class MelnoVikRepository(private val service: MelnoVikService) {

    /**
     * Both index calls pass the same fixed argument 2 to the service, for members and guests
     * alike.
     */
    suspend fun getMelnoVikIndex() = service.fetchMelnoVikIndex(2)

    suspend fun getMelnoVikIndexByGuest() = service.fetchMelnoVikIndexByGuest(2)

    /**
     * The params map is forwarded unchanged, so its keys must match what MelnoVikService
     * expects.
     */
    suspend fun getProductRedeemList(params: Map<String, Any>) = service.fetchProductRedeemList(params)

    suspend fun getPointBill(params: Map<String, Any>) = service.fetchPointBill(params)

    suspend fun postRedeem(request: RedeemRequest) = service.redeem(request)
}
