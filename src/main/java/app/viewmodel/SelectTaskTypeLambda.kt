/*
 * Switches the selected task type. Unknown types are ignored; otherwise every type in the shared
 * taskTypes list gets its selected flag and rewards updated. After that, the list, the chosen
 * type's details and fromUser are emitted, and the selection is stored.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType

class SelectTaskTypeLambda(private val type: TaskType?, private val viewModel: TaskViewModel,
                           private val fromUser: Boolean): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val taskTypes = TaskViewModel.taskTypes
        // Returns without any emission or state change when type is not in taskTypes.
        if(!taskTypes.contains(type)) return
        type?.also {type ->
            taskTypes.forEach {
                it.selected = it == type
                viewModel.updateRewardsForType(it)
            }
            viewModel.rewardCount.emit(TaskViewModel.taskTypes)
            viewModel.claimStatus.emit(Triple(type,viewModel.getQuestDetailsByType(type),fromUser))
            viewModel.setSelectedType(type)
        }
    }
}
