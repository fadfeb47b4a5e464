/*
 * Inflates a RegisterBinding for the constructor's fragment through ViewBindingHelper and exposes
 * it as a (Fragment) -> ViewBinding function, passing container, attachToParent and mode through
 * unchanged.
 */
package app.login

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.RegisterBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class ViewFactory(
    private val fragment: Fragment,
    private val container: ViewGroup,
    private val attachToParent: Boolean,
    private val mode: BindingMode
) : (Fragment) -> ViewBinding {
    /**
     * The argument is not used; each call builds the binding from the fields fixed at
     * construction.
     */
    fun createItem(it: Fragment): ViewBinding =
        ViewBindingHelper.createFragmentBinding(
            fragment,
            RegisterBinding::class.java,
            container,
            attachToParent,
            mode
        )

    override fun invoke(p1: Fragment): ViewBinding = createItem(p1)
}
