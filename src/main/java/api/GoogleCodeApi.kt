/*
 * Manages an authenticator key for the user: it fetches the key, then binds or unbinds it by
 * posting a typed input. All three calls return parsed bodies directly, so an HTTP error status is
 * thrown from the suspend call rather than returned.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindGoogleCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UnBindGoogleCodeInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.network.result.GoogleCodeOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface GoogleCodeApi {
    @GET("/api/front/user/getGoogleCodeKey")
    suspend fun getGoogleCodeKey(): GoogleCodeOutput

    /**
     * Bind and unbind use separate input types but share BaseResponseData as their result.
     */
    @POST("/api/front/user/bindGoogleCodeKey")
    suspend fun bindGoogleCode(@Body input: BindGoogleCodeInput): BaseResponseData

    @POST("/api/front/user/unbindGoogleCodeKey")
    suspend fun unbindGoogleCode(@Body input: UnBindGoogleCodeInput): BaseResponseData
}
