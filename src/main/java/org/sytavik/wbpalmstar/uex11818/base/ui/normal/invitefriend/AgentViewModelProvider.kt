/*
 * Serves as a fragment-to-ViewModel function that returns the AgentViewModel scoped to the
 * constructor fragment's activity, ignoring the fragment passed to invoke.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.invitefriend

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import agent.AgentViewModel

class AgentViewModelProvider(private val fragment: Fragment) : (Fragment) -> ViewModel {
    override fun invoke(it: Fragment): ViewModel {
        return ViewModelProvider(fragment.requireActivity()).get(AgentViewModel::class.java)
    }

}
