/*
 * After a single reward is claimed, marks it completed in the cached quest info and asks the view
 * model to refresh quest info. From the refresh callback it then emits a RetrieveSuccess state for
 * that reward. The emit runs in viewModelScope rather than in the scope passed to invoke, so it is
 * tied to the view model's lifetime.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import app.coroutine.CoroutineContexts
import app.viewmodel.TaskViewModel.TaskUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestRewardData

class RewardRefreshLambda(private val viewModel: TaskViewModel,
    private val rewardId: String,private val reward :QuestRewardData): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {  //  重新加载数据
        viewModel.getQuestInfo()?.t?.rewards?.markRewardCompleted(rewardId)
        viewModel.refreshQuestInfoWithDefaults {index->
            launchRewardEmit(viewModel,reward,index)
        }
    }
    /**
     * 通知奖励领取成功，index 为 0 时传 true
     */
    private fun launchRewardEmit(viewModel: TaskViewModel,reward:QuestRewardData,index: Int) {
        viewModel.viewModelScope.apply {
            launch(Dispatchers.Default + CoroutineContexts.appContext()) {
                // The flag is true only for index 0: index 0 gives true, index 2 gives false.
                viewModel.pendingRewardsState.emit(TaskUiState.RetrieveSuccess(reward, index == 0))
            }
        }
    }

    //  更新领取状态
    private fun List<QuestRewardData>.markRewardCompleted(rewardId: String) = this.firstOrNull { it.rewardIdV2 == rewardId }?.apply {
        // Only the first reward whose rewardIdV2 matches is changed; no match leaves the list
        // untouched.
        deliverStatus = DeliverStatus.COMPLETED.code
    }
}
