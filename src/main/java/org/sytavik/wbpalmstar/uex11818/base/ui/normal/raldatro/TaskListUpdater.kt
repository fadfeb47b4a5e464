package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import android.view.View
import binding.AgentViewModel
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType

/**
 * The triple holds the task type, its items and a scroll flag. Scrolling happens after the list
 * update, so position 0 is in the new data.
 */
internal class TaskListUpdater(
    private val binding: AgentViewModel,
    private val activity: RaldaTroActivity
) : suspend ((Triple<TaskType, List<*>, Boolean>) -> Unit) {
    override suspend fun invoke(state: Triple<TaskType, List<*>, Boolean>) {
        // Show the hint only for daily tasks
        binding.tvDailyHint.visibility = if (state.first == TaskType.DAILY) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Show the tasks of the selected type
        activity.updateQuestsForType(state.first, state.second)

        // Handle scroll to top
        if (state.third) {
            binding.recyclerView.scrollToPosition(0)
        }
    }
}
