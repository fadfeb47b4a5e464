/*
 * Supplies the ZenvoDexViewModel held by the host activity's store, so it outlives this fragment
 * and is shared with its siblings.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.ZenvoDexViewModel

class MissionPopUpDialogViewModelProviderTwo(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) :
    (Fragment) -> ZenvoDexViewModel {
    /**
     * Ignores p1; call only while the fragment is attached.
     */
    override fun invoke(p1: Fragment): ZenvoDexViewModel {
        return ViewModelProvider(
            fragment.requireActivity(),
            factory
        ).get(ZenvoDexViewModel::class.java)
    }
}
