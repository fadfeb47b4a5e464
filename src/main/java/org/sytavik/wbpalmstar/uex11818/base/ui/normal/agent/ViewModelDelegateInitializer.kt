package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.lifecycle.ViewModelProvider
import g.j_2

class ViewModelDelegateInitializer(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, AgentViewModel> {
    override operator fun invoke(it: j_2): AgentViewModel {
        // Scoped to the captured activity with the given factory; the argument is unused.
        return ViewModelProvider(activity, factory).get(AgentViewModel::class.java)
    }
}
