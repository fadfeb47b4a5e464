/*
 * Returns the NoticeViewModel from the hosting activity's store, built by the given factory, so
 * all fragments of that activity share one instance.
 */
package app.discover

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.NoticeViewModel

class QuestViewModelLazy(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) {
    fun createQuestViewModel(owner: Fragment): ViewModel {
        // requireActivity throws if the fragment is not attached to an activity.
        val store = fragment.requireActivity()
        return ViewModelProvider(store, factory).get(NoticeViewModel::class.java)
    }
}
