/*
 * Declares the Retrofit endpoints that list, add, delete and reveal the user's bank cards and set
 * which card is the default. Each call returns its parsed body and throws on an HTTP error or I/O
 * failure.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateCardDefault
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.AddUserBankCardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.RevealAccountOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Stops Kotlin from emitting a wildcard for the Map<String, Any?> body, which Retrofit rejects as
 * a parameter type.
 */
@JvmSuppressWildcards
interface BankCardApi {

    @GET("/api/front/user/bank/myList")
    suspend fun fetchUserBankCards(): UserUwListOutput

    @POST("/api/front/user/bank/add")
    suspend fun addBankCard(@Body body: Map<String, Any?>): AddUserBankCardOutput

    @POST("/api/front/user/bank/updateDefaultStatus")
    suspend fun updateCardDefault(@Body request: UpdateCardDefault): BaseResponseData

    @POST("/api/front/user/bank/revealUwAccount")
    suspend fun revealUwAccount(@Body body: Map<String, String>): RevealAccountOutput

    @POST("/api/front/user/bank/delete")
    suspend fun deleteBankCard(@Body body: Map<String, String?>): BaseResponseData
}
