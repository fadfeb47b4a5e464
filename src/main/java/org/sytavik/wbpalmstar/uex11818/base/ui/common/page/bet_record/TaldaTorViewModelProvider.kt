package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorViewModel

class TaldaTorViewModelProvider(
private val fragment: Fragment,
private val factory: ViewModelProvider.Factory
) : Function1<Fragment, ViewModel> {
/**
 * Uses the activity's store, so fragments in that activity share one TaldaTorViewModel. The
 * factory creates only the first one.
 */
override operator fun invoke(it: Fragment): ViewModel {
return ViewModelProvider(fragment.requireActivity(), factory).get(TaldaTorViewModel::class.java)
}
}
