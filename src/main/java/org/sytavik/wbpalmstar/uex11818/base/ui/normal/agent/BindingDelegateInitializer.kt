/*
 * Creates AgentActivity's ActivityAgentBinding through ViewBindingHelper with the stored activity
 * and binding mode; AgentActivity passes INFLATE and uses the result's root as its content view,
 * and the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.activity.ComponentActivity
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityAgentBinding

class BindingDelegateInitializer(
    private val activity: ComponentActivity,
    private val bindingMode: BindingMode
) : Function1<ComponentActivity, ActivityAgentBinding> {
    override fun invoke(it: ComponentActivity): ActivityAgentBinding {
        return ViewBindingHelper.createActivityBinding(
            activity,
            ActivityAgentBinding::class.java,
            bindingMode
        )
    }
}
