/*
 * Supplies the GameCateViewModel kept in the fragment's activity, so fragments using it share one
 * instance; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.GameCateViewModel

class ActivityViewModelProvider(
private val fragment: Fragment
) : Function1<Fragment, ViewModel> {
override operator fun invoke(it: Fragment): ViewModel {
return ViewModelProvider(fragment.requireActivity()).get(GameCateViewModel::class.java)
}
}
