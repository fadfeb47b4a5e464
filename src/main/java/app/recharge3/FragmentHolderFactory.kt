package app.recharge3

import androidx.fragment.app.Fragment
import android.view.ViewGroup
import app.binding.FragmentOnChainDepositBinding
import d6.a_2
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.jvm.functions.Function1

class FragmentHolderFactory(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val bindingMode: BindingMode
) : Function1<Fragment, a_2> {

    /**
     * The argument is ignored; the binding always comes from the stored fragment, container,
     * attachToRoot flag and mode.
     */
    override fun invoke(it: Fragment): a_2 = ViewBindingHelper.createFragmentBinding(
        fragment,
        FragmentOnChainDepositBinding::class.java,
        container,
        attachToRoot,
        bindingMode
    )
}
