package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DepositHintOutput
import u00.f_2

/**
 * 充值温馨提醒
 */
interface DepositReminderApi {
    /**
     * Takes no arguments; the caller sends nothing to pick the reminder.
     */
    @f_2("/api/front/userrech/reminder")
    suspend fun getDepositReminder(): DepositHintOutput
}
