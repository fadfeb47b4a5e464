/*
 * Checks how QuestInfoDetailData derives taskOverallStatusType from its status and deliverStatus
 * codes, and how QuestInfoListData lists task types and sets the counts read from TaskType.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class QuestStatusTest {

    @Test
    fun serverCodesMakeTheQuestsOverallStatus() {
        fun quest(status: Long?, deliver: Long?) =
            QuestInfoDetailData(status = status, deliverStatus = deliver).taskOverallStatusType

        assertEquals(TaskOverallStatus.GET_TASK, quest(TaskStatus.TODO.code, null))
        assertEquals(TaskOverallStatus.TODO, quest(TaskStatus.IN_PROGRESS.code, null))
        assertEquals(TaskOverallStatus.CLAIMABLE, quest(TaskStatus.COMPLETED.code, DeliverStatus.CLAIMABLE.code))
        assertEquals(TaskOverallStatus.COMPLETED, quest(TaskStatus.COMPLETED.code, DeliverStatus.DELIVERING.code))
        assertEquals(TaskOverallStatus.GET_TASK, quest(99, null))
        // RewardType answers null for a code it does not know.
        assertNull(RewardType.toEnum(99))
    }

    @Test
    fun taskTypesAreTheTimeTypesWithQuestsAndCountClaimableOnes() {
        val claimable = QuestInfoDetailData(status = TaskStatus.COMPLETED.code, deliverStatus = DeliverStatus.CLAIMABLE.code)
        val unread = QuestInfoDetailData(status = TaskStatus.TODO.code, isRead = false)
        // weekly is empty, so only DAILY is listed.
        val data = QuestInfoListData(daily = listOf(claimable, unread), weekly = emptyList())

        assertEquals(listOf<TaskType>(TaskType.DAILY), data.taskTypes)
        // The counts are read from the TaskType.DAILY constant itself. One claimable quest and one
        // unread quest give 1 and 1.
        assertEquals(1, TaskType.DAILY.rewardCount)
        assertEquals(1, TaskType.DAILY.unReadCount)
    }
}
