/*
 * A function from Fragment to ViewBinding that builds a FragmentOnChainDepositBinding through
 * ViewBindingHelper, using the container, attach flag and binding mode given at construction.
 */
package app.recharge3

import androidx.fragment.app.Fragment
import android.view.ViewGroup
import app.binding.FragmentOnChainDepositBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.jvm.functions.Function1

class FragmentHolderFactory(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val bindingMode: BindingMode
) : Function1<Fragment, ViewBinding> {

    /**
     * The fragment passed to invoke is ignored; the binding is always made for the fragment held
     * in the constructor.
     */
    override fun invoke(it: Fragment): ViewBinding = ViewBindingHelper.createFragmentBinding(
        fragment,
        FragmentOnChainDepositBinding::class.java,
        container,
        attachToRoot,
        bindingMode
    )
}
