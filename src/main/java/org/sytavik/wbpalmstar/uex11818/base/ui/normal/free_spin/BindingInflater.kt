/*
 * Adapts ViewBindingHelper.createFragmentBinding to a Fragment-to-binding function: invoke ignores
 * its argument and inflates FragmentFreeSpinBinding for the constructor fragment, using the stored
 * container, attach flag and mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import binding.FragmentFreeSpinBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class BindingInflater(
    private val fragment: Fragment,
    private val container: ViewGroup?,
    private val attachToRoot: Boolean,
    private val mode: BindingMode
) : Function1<Fragment, FragmentFreeSpinBinding> {
    override fun invoke(p1: Fragment): FragmentFreeSpinBinding =
        ViewBindingHelper.createFragmentBinding(fragment, FragmentFreeSpinBinding::class.java, container, attachToRoot, mode)
}
