/*
 * Returns the host activity's MainViewModel from the default factory; the invoke argument is
 * ignored in favour of the constructor fragment.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

class MainViewModelProvider(private val fragment: Fragment) : Function1<Fragment, MainViewModel> {
    override fun invoke(it: Fragment) =
        ViewModelProvider(fragment.requireActivity()).get(MainViewModel::class.java)
}
