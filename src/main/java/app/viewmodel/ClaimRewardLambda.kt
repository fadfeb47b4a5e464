/*
 * Claims the reward for label through the view model's repository and emits whatever result comes
 * back to the collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * 领取奖励
 */
class ClaimRewardLambda(private val viewModel: TaskViewModel,
    private val label: String): suspend (FlowCollector<Any?>) -> Unit {
    override suspend fun invoke(p1: FlowCollector<Any?>) {
        p1.emit(viewModel.taskRepository.claimReward(label))
    }

}
