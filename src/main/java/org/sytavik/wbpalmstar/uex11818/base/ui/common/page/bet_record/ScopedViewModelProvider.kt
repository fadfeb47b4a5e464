/*
 * Returns the HomeViewModel2 held by the fragment's activity, so fragments share one instance; the
 * factory builds it only when the store has none yet.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.HomeViewModel2

class ScopedViewModelProvider(
private val fragment: Fragment,
private val factory: ViewModelProvider.Factory
) : Function1<Fragment, ViewModel> {
override operator fun invoke(it: Fragment): ViewModel {
return ViewModelProvider(fragment.requireActivity(), factory).get(
HomeViewModel2::class.java)
}
}
