package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import fragment.BindingMode
import fragment.ViewBindingHelper
import g.j_2
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityAgentBinding

class BindingDelegateInitializer(
    private val activity: j_2,
    private val bindingMode: BindingMode
) : Function1<j_2, ActivityAgentBinding> {
    override fun invoke(it: j_2): ActivityAgentBinding {
        // Binds against the captured activity, not the argument; the caller's mode, INFLATE in
        // AgentActivity, is passed through.
        return ViewBindingHelper.createActivityBinding(
            activity,
            ActivityAgentBinding::class.java,
            bindingMode
        )
    }
}
