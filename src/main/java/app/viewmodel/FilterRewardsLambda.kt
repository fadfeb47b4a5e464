/*
 * Handles the outcome of a batch claim. It keeps only the claimed rewards whose ids the server
 * reported as completed. It then marks them completed in the cached quest info and refreshes that
 * info on a background job, while publishing an AllSuccess summary on rewardSummary. The summary
 * emit does not wait for the launched marking and refresh to finish.
 */
package app.viewmodel

import app.coroutine.CoroutineContexts
import app.viewmodel.TaskViewModel.TaskUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestRewardData

/**
 * 任务领取奖励后的逻辑处理
 */
class FilterRewardsLambda(private val rewards :List<QuestRewardData>, private val viewModel: TaskViewModel,
                          private val allRewards: List<QuestRewardData>,
                          private val completedIds: List<String>?
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A null completedIds matches nothing, so completedRewards is then empty.
        val completedRewards = rewards.filter {
            completedIds?.contains(it.rewardIdV2) == true
        }
        p1.launch(Dispatchers.Default + CoroutineContexts.appContext()) {
            completedRewards.forEach { reward ->
                viewModel.getQuestInfo()?.t?.rewards?.markRewardCompleted(reward.rewardIdV2)
            }
            viewModel.refreshQuestInfoWithDefaults()
        }
        // allComplete compares counts only: with 3 rewards and 3 completed ids it is true, and a
        // null id list counts as 0.
        viewModel.rewardSummary.emit(
            TaskUiState.AllSuccess(
                results = viewModel.calculateClaimResult(completedRewards),
                allComplete = allRewards.size == (completedIds?.size ?: 0)
            )
        )
    }

    //  更新领取状态
    private fun List<QuestRewardData>.markRewardCompleted(rewardId: String) = this.firstOrNull {
        // Only the first reward with a matching id is updated; with no match nothing changes and
        // the result is null.
        it.rewardIdV2 == rewardId
    }?.apply {
        deliverStatus = DeliverStatus.COMPLETED.code
    }
}
