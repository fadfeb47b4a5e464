/*
 * Supplies a Fragment-to-ViewBinding function that builds a KnockoutBracketBinding through
 * ViewBindingHelper, using the fragment, container, attach flag and binding mode fixed at
 * construction.
 */
package knockout

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.KnockoutBracketBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class FragmentViewHolderCreator(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val bindingMode: BindingMode
) : (Fragment) -> ViewBinding {
    /**
     * The argument is ignored; the binding is always made for the constructor's fragment.
     */
    override fun invoke(it: Fragment): ViewBinding =
        ViewBindingHelper.createFragmentBinding(
            fragment,
            KnockoutBracketBinding::class.java,
            container,
            attachToRoot,
            bindingMode
        )
}
