/*
 * Appends the incoming win-bet notices to the stored cache and writes the combined list back, then
 * emits only the new notices to the notice flow.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

suspend fun UserMessageService.publishWinBetStatisticNotices(notices: MutableList<TimelineOutput.WinBetStatisticNoticeData>) {
    // Copying into a new list leaves the old cache list unchanged.
    val cacheList = mutableListOf<TimelineOutput.WinBetStatisticNoticeData>()
    cacheList.addAll(UserDataManager.winBetStatisticNoticeCacheList)
    cacheList.addAll(notices)

    UserDataManager.setWinBetStatisticNoticeCacheList(cacheList)
    UserMessageService._winBetStatisticNoticesFlow.emit(notices)
}
