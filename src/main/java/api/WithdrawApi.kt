/*
 * Handles withdrawals: looks up withdrawal types and the user's withdrawal activity, submits a
 * withdrawal, and reads totals and a list of past withdrawals. All calls are POSTs with map
 * bodies, String-valued for the first three and Int-valued for totals and list.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserWdActivityOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UwTypeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.WithdrawAddOutput
import retrofit2.http.Body
import retrofit2.http.POST

interface WithdrawApi {

    @POST("/api/front/userwithdraw/getUwType")
    suspend fun getUwType(@Body params: Map<String, String?>): UwTypeOutput

    @POST("/api/front/userwithdraw/getUserWdActivity")
    suspend fun getUserWdActivity(@Body params: Map<String, String?>): UserWdActivityOutput

    /**
     * The body map may hold null values, which are passed to the converter as given.
     */
    @POST("/api/front/userwithdraw/add")
    suspend fun addWithdraw(@Body params: Map<String, String?>): WithdrawAddOutput

    /**
     * Integer-valued parameters, shared in form with listWithdraws, which returns
     * MoneyHistoryOutput.
     */
    @POST("/api/front/userwithdraw/total")
    suspend fun getWithdrawTotal(@Body params: Map<String, Int>): HistoryResultOutput

    @POST("/api/front/userwithdraw/list")
    suspend fun listWithdraws(@Body params: Map<String, Int>): MoneyHistoryOutput
}
