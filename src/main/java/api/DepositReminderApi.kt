/*
 * Reads the deposit reminder with a bodiless GET, and an HTTP error throws instead of returning.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DepositHintOutput
import retrofit2.http.GET

/**
 * 充值温馨提醒
 */
interface DepositReminderApi {
    @GET("/api/front/userrech/reminder")
    suspend fun getDepositReminder(): DepositHintOutput
}
