/*
 * When invoked, pushes a Fail state with an empty message into the view model's rewardSummary
 * flow.
 */
package app.viewmodel

import app.viewmodel.TaskViewModel.TaskUiState
import kotlinx.coroutines.CoroutineScope

class EmitEmptyMessageLambda(private val viewModel: TaskViewModel): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.rewardSummary.emit(TaskUiState.Fail(""))
    }
}
