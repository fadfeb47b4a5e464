/*
 * Declares two parallel pairs of Retrofit endpoints for promo codes, each pair fetching a
 * description and redeeming a code with a string-map body. One pair sits under the activity v2
 * path and the other under promoCode, and both pairs share the same output types.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionCodeDescOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionCodeRedeemOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface PromoCodeApi {

    @GET("/api/front/activity/v2/getPromoCodeDesc")
    suspend fun fetchPromoCodeDesc(): PromotionCodeDescOutput

    @POST("/api/front/activity/v2/redeemPromoCode")
    suspend fun redeemActivityPromoCode(@Body body: Map<String, String?>): PromotionCodeRedeemOutput

    @POST("/api/front/promoCode/redeemPromoCode")
    suspend fun redeemPromoCode(@Body body: Map<String, String?>): PromotionCodeRedeemOutput

    @GET("/api/front/promoCode/getDesc")
    suspend fun fetchPromoCodeDescription(): PromotionCodeDescOutput
}
