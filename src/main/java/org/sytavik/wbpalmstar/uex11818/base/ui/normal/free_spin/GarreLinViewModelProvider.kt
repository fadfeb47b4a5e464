package org.sytavik.wbpalmstar.uex11818.base.ui.normal.free_spin

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GarreLinViewModel

class GarreLinViewModelProvider(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : Function1<Fragment, GarreLinViewModel> {
    /**
     * Activity scoped; the factory is only used when the activity has no GarreLinViewModel yet,
     * and the argument is ignored.
     */
    override fun invoke(p1: Fragment) =
        ViewModelProvider(fragment.requireActivity(), factory).get(GarreLinViewModel::class.java)
}
