/*
 * Creates a HomeBinding for the fragment by forwarding the stored container, attach flag and
 * BindingMode to ViewBindingHelper.createFragmentBinding, which builds the binding.
 */
package app.home2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.HomeBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class RecommendBindingCreator(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val mode: BindingMode
) {
    fun createBinding(it: Fragment) = ViewBindingHelper.createFragmentBinding(
        fragment, HomeBinding::class.java, container, attachToParent, mode
    )
}
