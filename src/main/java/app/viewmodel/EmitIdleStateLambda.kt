/*
 * When invoked, puts pendingRewardsState into the Loading state by emitting TaskUiState.Loading.
 */
package app.viewmodel

import app.viewmodel.TaskViewModel.TaskUiState
import kotlinx.coroutines.CoroutineScope

class EmitIdleStateLambda(private val viewModel: TaskViewModel): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        viewModel.pendingRewardsState.emit(TaskUiState.Loading)
    }
}
