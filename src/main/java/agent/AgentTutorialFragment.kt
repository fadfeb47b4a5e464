/*
 * Shows a fragment whose own view setup does nothing. Each time it resumes, it puts a new
 * CommissionFragment into the activity's fragmentContainer.
 */
package agent

import androidx.fragment.app.Fragment
import app.commission2.CommissionFragment
import app.constants.IntConstants
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.FragmentAgentTutorialBinding

class AgentTutorialFragment : BaseBindingFragment<FragmentAgentTutorialBinding>() {
    override val binding: FragmentAgentTutorialBinding by ViewBindingProperty<Fragment, FragmentAgentTutorialBinding> {
        ViewBindingHelper.createBinding(
            this,
            FragmentAgentTutorialBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun FragmentAgentTutorialBinding.initView() {
    }

    override fun onResume() {
        super.onResume()
        // Uses the activity's fragment manager rather than a child manager; every resume replaces
        // the container contents with a new instance, and commit runs asynchronously.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(IntConstants.fragmentContainer, CommissionFragment())
            .commit()
    }
}
