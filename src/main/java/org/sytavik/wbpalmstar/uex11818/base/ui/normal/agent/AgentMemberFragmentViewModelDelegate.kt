/*
 * Returns an AgentViewModel scoped to the fragment itself and created with the given factory, so
 * it is separate from the instance held by AgentActivity.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class AgentMemberFragmentViewModelDelegate(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : Function1<Fragment, AgentViewModel> {
    override operator fun invoke(it: Fragment): AgentViewModel {
        return ViewModelProvider(fragment, factory).get(AgentViewModel::class.java)
    }
}
