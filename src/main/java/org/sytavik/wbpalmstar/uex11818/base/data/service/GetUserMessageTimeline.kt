/*
 * Fetches the user timeline from the settings repository, taken from the app-wide factory, and
 * returns it unchanged.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

internal suspend fun UserMessageService.getUserMessageTimeline(): TimelineOutput {
    val userRep = AppViewModelFactory.getInstance().getSettingsRepository()
    val result = userRep.getTimeline()
    return result
}
