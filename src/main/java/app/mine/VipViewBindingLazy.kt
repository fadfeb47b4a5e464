/*
 * Produces a MainDrawerBinding for a fragment's delegated property by passing the stored settings
 * to ViewBindingHelper.
 */
package app.mine

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding2.MainDrawerBinding
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

/**
 * Kotlin委托属性：延迟创建 MainDrawerBinding
 */
internal class VipViewBindingLazy(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val bindingMode: BindingMode
) : (Fragment) -> ViewBinding {
    /**
     * The argument is ignored. The container, attachToParent and bindingMode are forwarded
     * unchanged to createFragmentBinding, together with the binding class.
     */
    override fun invoke(it: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            MainDrawerBinding::class.java,
            container,
            attachToParent,
            bindingMode
        )
    }
}
