/*
 * The two index calls differ only in their member or guest path. Both send type as a query and
 * return a Response, so the caller checks the status. The list calls take loose maps whose values
 * can't be null, and throw on a non-2xx status.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointBillOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductIndexOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductRedeemOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.request.brivotia.RedeemRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.Response

/** The points mall: its index (member and guest), redemptions and the points ledger. */
@JvmSuppressWildcards
interface MelnoVikService {
    @GET("/api/front/product/index")
    suspend fun fetchMelnoVikIndex(@Query("type") type: Int): Response<ProductIndexOutput>

    @GET("/api/front/product/guest/index")
    suspend fun fetchMelnoVikIndexByGuest(@Query("type") type: Int): Response<ProductIndexOutput>

    @POST("/api/front/product/redeemList")
    suspend fun fetchProductRedeemList(@Body params: Map<String, Any>): ProductRedeemOutput

    @POST("/api/front/point/pointBill")
    suspend fun fetchPointBill(@Body params: Map<String, Any>): PointBillOutput

    /**
     * Wrapped in Response so a refused redemption's status and error body stay readable.
     */
    @POST("/api/front/product/redeem")
    suspend fun redeem(@Body request: RedeemRequest): Response<BaseResponseData>
}
