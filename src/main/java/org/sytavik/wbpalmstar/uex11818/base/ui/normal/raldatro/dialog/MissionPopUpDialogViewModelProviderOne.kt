/*
 * Supplies the activity-scoped TaskViewModel, so fragments of one activity share the same
 * instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TaskViewModel

class MissionPopUpDialogViewModelProviderOne(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) :
    (Fragment) -> TaskViewModel {
    /**
     * Ignores p1; requireActivity throws if the fragment is not attached.
     */
    override fun invoke(p1: Fragment): TaskViewModel {
        return ViewModelProvider(fragment.requireActivity(), factory).get(TaskViewModel::class.java)
    }
}
