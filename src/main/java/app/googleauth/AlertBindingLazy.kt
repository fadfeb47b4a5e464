/*
 * Builds an AlertBinding for the stored fragment through ViewBindingHelper.createFragmentBinding,
 * passing along the stored container, attach flag and binding mode, and returns it typed only as
 * ViewBinding, so callers must cast to reach its views.
 */
package app.googleauth

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.AlertBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class AlertBindingLazy(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val mode: BindingMode
) {
    fun createAlertBinding(owner: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment = fragment,
            viewBindingClass = AlertBinding::class.java,
            container = container,
            attachToRoot = attachToRoot,
            mode = mode
        )
    }
}
