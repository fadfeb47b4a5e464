/*
 * Supplies the menu fragment's view binding. The callable ignores its Fragment argument and passes
 * the captured fragment, container, attach flag and mode to ViewBindingHelper to build a
 * FragmentViMenuBinding.
 */
package menu

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.FragmentViMenuBinding

class BindingFactory(private val fragment: Fragment, private val container: ViewGroup?, private val attachToParent: Boolean, private val mode: BindingMode) :
    (Fragment) -> FragmentViMenuBinding {
    override fun invoke(it: Fragment): FragmentViMenuBinding =
        ViewBindingHelper.createFragmentBinding<FragmentViMenuBinding>(
            fragment,
            FragmentViMenuBinding::class.java,
            container,
            attachToParent,
            mode
        )
}
