package app.bet.ui

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.binding.ObsanorPlayBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.jvm.functions.Function1

class ItemAdapterFactory(
    private val fragment: Fragment,
    private val container: ViewGroup,
    private val attachToRoot: Boolean,
    private val bindingMode: BindingMode
) : Function1<Fragment, ViewBinding> {

    /**
     * Ignores the argument and builds a ObsanorPlayBinding for the fragment given at construction,
     * inside container, with the given attach flag and mode.
     */
    override fun invoke(it: Fragment) = ViewBindingHelper.createFragmentBinding(
        fragment,
        ObsanorPlayBinding::class.java,
        container,
        attachToRoot,
        bindingMode
    )
}
