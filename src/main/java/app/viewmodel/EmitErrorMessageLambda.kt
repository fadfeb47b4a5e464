/*
 * Reports a failed pending-rewards request: when invoked, it emits a Fail state on
 * pendingRewardsState that carries the error output's msg.
 */
package app.viewmodel

import app.viewmodel.TaskViewModel.TaskUiState
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

class EmitErrorMessageLambda (private val viewModel: TaskViewModel, private val output: ErrorOutput): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A null msg becomes an empty message, so Fail never receives null.
        viewModel.pendingRewardsState.emit(
            TaskUiState.Fail(
                output.msg ?: ""
            )
        )
    }
}
