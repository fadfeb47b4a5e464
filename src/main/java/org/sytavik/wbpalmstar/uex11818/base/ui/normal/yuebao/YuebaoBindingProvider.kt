/*
 * A function object that builds a YuebaoBinding for a fragment. It passes the stored container,
 * attach flag and binding mode to ViewBindingHelper.createFragmentBinding.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import databinding.YuebaoBinding

class YuebaoBindingProvider(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToParent: Boolean,
    private val mode: BindingMode
) : (Fragment) -> ViewBinding {
    override fun invoke(it: Fragment) = createBinding(it)

    /**
     * Always builds from the fragment given at construction together with the YuebaoBinding class.
     */
    private fun createBinding(it: Fragment) =
        ViewBindingHelper.createFragmentBinding(
            fragment,
            YuebaoBinding::class.java,
            container,
            attachToParent,
            mode
        )
}
