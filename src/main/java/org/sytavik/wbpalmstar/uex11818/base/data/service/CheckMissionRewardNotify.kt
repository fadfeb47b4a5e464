/*
 * Records each completed quest id in the user's set and emits the quests to the mission flow one
 * at a time, 800 ms apart.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import kotlinx.coroutines.delay
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

internal suspend fun UserMessageService.checkMissionRewardNotify(
    userId: Int,
    list: List<TimelineOutput.QuestCompleteVO>
) {
    // Creates the user's set on first use so that each add below has a set to go into.
    if (UserMessageService.userMissionNotifyRecordMap[userId] == null) {
        UserMessageService.userMissionNotifyRecordMap[userId] = mutableSetOf()
    }
    list.forEachIndexed { _, element ->
        UserMessageService.userMissionNotifyRecordMap[userId]?.add(element.questId)
        UserMessageService._missionNotifyFlow.emit(element)
        delay(800L)
    }
}
