/*
 * Returns the TaskViewModel held by the hosting activity, created through the given factory, so
 * sibling fragments share the same instance.
 */
package app.discover

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel

class TaskViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    fun createTaskViewModel(owner: Fragment): ViewModel {
        // requireActivity throws if the fragment is not attached to an activity.
        val store = fragment.requireActivity()
        return ViewModelProvider(store, factory).get(TaskViewModel::class.java)
    }
}
