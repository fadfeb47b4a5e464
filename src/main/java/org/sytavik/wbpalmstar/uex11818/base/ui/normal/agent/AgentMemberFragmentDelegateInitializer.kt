/*
 * Builds the FragmentAgentMemberBinding through ViewBindingHelper using the fragment, container,
 * attach flag and binding mode fixed at construction; the invoke argument is ignored, so the
 * binding targets the constructor's fragment.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentAgentMemberBinding

class AgentMemberFragmentDelegateInitializer(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val bindingMode: BindingMode
) : Function1<Fragment, FragmentAgentMemberBinding> {
    override operator fun invoke(it: Fragment): FragmentAgentMemberBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            FragmentAgentMemberBinding::class.java,
            container,
            attachToParent,
            bindingMode
        )
    }
}
