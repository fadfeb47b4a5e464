/*
 * Fetches promo-code descriptions and redeems codes. A feature flag decides which endpoint each
 * call uses.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.PromoCodeApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionCodeDescOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionCodeRedeemOutput

class PromoCodeRepository(private val service: PromoCodeApi) {

    /**
     * The flag is read on every call and never cached, so a change takes effect on the next
     * request.
     */
    suspend fun getDesc(): PromotionCodeDescOutput {
        return if (AppConfigManager.isEnableNewActivity) service.fetchPromoCodeDesc() else service.fetchPromoCodeDescription()
    }

    /**
     * Both branches send the same two-entry map, the code plus loginSrc set to "2"; only the
     * endpoint differs.
     */
    suspend fun redeemPromotionCode(code: String): PromotionCodeRedeemOutput {
        return if (AppConfigManager.isEnableNewActivity) service.redeemActivityPromoCode(mapOf(
            Pair("promoCode", code), Pair(
                "loginSrc", "2"
            )
        )) else service.redeemPromoCode(mapOf(Pair("promoCode", code), Pair("loginSrc", "2")))
    }
}
