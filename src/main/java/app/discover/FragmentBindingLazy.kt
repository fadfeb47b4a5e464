/*
 * Builds the discovery screen's view binding by handing the stored fragment, container, attach
 * flag and mode to ViewBindingHelper.createFragmentBinding, with DiscoveryController as the class
 * to bind, and returns the result as a plain ViewBinding.
 */
package app.discover

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.DiscoveryController
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class FragmentBindingLazy(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val mode: BindingMode
) {
    fun createBinding(owner: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment = fragment,
            controllerClass = DiscoveryController::class.java,
            container = container,
            attachToRoot = attachToRoot,
            mode = mode
        )
    }
}
