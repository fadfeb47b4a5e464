/*
 * Supplies the GameCateViewModel scoped to the host activity; the factory is used only when that
 * activity has no instance yet.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class MissionPopUpDialogViewModelProviderThree(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) :
    (Fragment) -> GameCateViewModel {
    /**
     * Ignores p1 in favour of the stored fragment.
     */
    override fun invoke(p1: Fragment): GameCateViewModel {
        return ViewModelProvider(
            fragment.requireActivity(),
            factory
        ).get(GameCateViewModel::class.java)
    }
}
