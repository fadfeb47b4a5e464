/*
 * Resolves the AgentViewModel scoped to the constructor fragment's host activity, ignoring
 * invoke's argument; throws if that fragment is unattached.
 */
package app.invite

import agent.AgentViewModel
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelGetter(private val fragment: Fragment) : (Fragment) -> AgentViewModel {
	override fun invoke(it: Fragment): AgentViewModel {
		return ViewModelProvider(fragment.requireActivity())[AgentViewModel::class.java]
	}
}
