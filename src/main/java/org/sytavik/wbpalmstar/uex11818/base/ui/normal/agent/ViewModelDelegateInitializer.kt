/*
 * Returns the AgentViewModel scoped to the constructor's activity via the given factory;
 * AgentActivity uses it with AppViewModelFactory, so one instance lives per activity.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity

class ViewModelDelegateInitializer(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, AgentViewModel> {
    override operator fun invoke(it: ComponentActivity): AgentViewModel {
        return ViewModelProvider(activity, factory).get(AgentViewModel::class.java)
    }
}
