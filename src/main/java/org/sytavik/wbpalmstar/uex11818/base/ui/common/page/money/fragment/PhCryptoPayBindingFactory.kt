/*
 * Builds a PhCryptoPayBinding for the captured fragment, using the container, attach flag and
 * binding mode given at construction; the target argument is ignored, and every call delegates to
 * ViewBindingHelper.createFragmentBinding.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import databinding.PhCryptoPayBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

internal class PhCryptoPayBindingFactory(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val bindingMode: BindingMode,
) : (Fragment) -> ViewBinding {

    override fun invoke(target: Fragment): ViewBinding {
        return ViewBindingHelper.createFragmentBinding(
            fragment,
            PhCryptoPayBinding::class.java,
            container,
            attachToParent,
            bindingMode
        )
    }
}
