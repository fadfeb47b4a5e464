/*
 * Fetches the deposit reminder from DepositReminderApi with no parameters and returns the result
 * directly, without caching.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.DepositReminderApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DepositHintOutput

class DepositHintRepository(private val depositHintService: DepositReminderApi) {

    suspend fun getDepositHint(): DepositHintOutput {
        return depositHintService.getDepositReminder()
    }
}
