/*
 * A function from Fragment to ViewModel that returns the RechargeViewModel2 scoped to the stored
 * fragment's host activity, so fragments of that activity share one instance. The argument is
 * ignored.
 */
package app.recharge3

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RechargeViewModel2
import kotlin.jvm.functions.Function1

class ActivityViewModelFactory(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : Function1<Fragment, ViewModel> {

    override fun invoke(it: Fragment): ViewModel =
        ViewModelProvider(fragment.requireActivity(), factory).get(RechargeViewModel2::class.java)
}
