/*
 * Creates a PrimaryBinding for the fragment by forwarding the stored container, attach flag and
 * BindingMode to ViewBindingHelper.createFragmentBinding, which builds the binding.
 */
package app.home2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import databinding.PrimaryBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class PrimaryBindingCreator(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val mode: BindingMode
) {
    fun createBinding(it: Fragment) = ViewBindingHelper.createFragmentBinding(
        fragment, PrimaryBinding::class.java, container, attachToParent, mode
    )
}
