/*
 * Wraps QuestApi calls for checking, joining, reading and claiming quest rewards, and for
 * promotion popups. Every call here that passes questType sends 3. getQuestInfo and
 * getPromotionPopups choose the member or guest endpoint from LoginManager.isLogin() at call time.
 * The same call can therefore reach different endpoints before and after login.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.QuestApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.ClaimAllTaskRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.JoinQuestData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoData
import retrofit2.Response

class TaskRepository(private val taskService: QuestApi) {

    suspend fun checkQuest(): Response<BaseResponseData> {
        return taskService.checkQuest(questType = 3)
    }

    /**
     * The id list goes under rewardIdsV2, while claimReward sends a single id under rewardIdV2.
     */
    suspend fun claimAllReward(rewardId: List<String>): Response<ClaimAllTaskRewardData> {
        return taskService.claimAllQuestRewards(
            mapOf("rewardIdsV2" to rewardId)
        )
}

    suspend fun claimReward(rewardId: String): Response<BaseResponseData> {
        return taskService.claimQuestReward(
            mutableMapOf("rewardIdV2" to rewardId)
        )
    }

    /**
     * Both branches return PromotionPopupsOutput, and exceptions from either endpoint are not
     * caught here.
     */
    suspend fun getPromotionPopups(): PromotionPopupsOutput {
        return if (LoginManager.isLogin()) {
            taskService.getPromotionPopups(questType = 3)
        } else {
            taskService.getGuestPromotionPopups(questType = 3)
        }
    }


    suspend fun getQuestInfo(): Response<QuestInfoData> {
        return if (LoginManager.isLogin()) {
            taskService.getQuestInfo(questType = 3)
        } else {
            taskService.getGuestQuestInfo(questType = 3)
        }
    }

    /**
     * questId goes in the body map, and questType goes as a separate argument.
     */
    suspend fun joinQuest(questId: Long): Response<JoinQuestData> {
        return taskService.joinQuest(
            mutableMapOf("questId" to questId), questType = 3
        )
    }

    suspend fun updateQuestInfoRead(questIds: List<Long>) : Response<BaseResponseData> {
        return taskService.markQuestInfoRead(
                mapOf("questIds" to questIds)
            )
    }
}
