/*
 * Returns the TopInfoViewModel scoped to the host activity of the constructor fragment, so all
 * fragments of that activity share one instance; the invoke argument is ignored.
 */
package app.bet.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.TopInfoViewModel
import kotlin.jvm.functions.Function1

class ActivityViewModelGetter(
    private val fragment: Fragment,
    private val factory: ViewModelProvider.Factory
) : Function1<Fragment, TopInfoViewModel> {

    override fun invoke(it: Fragment): TopInfoViewModel = ViewModelProvider(
        fragment.requireActivity(),
        factory
    )[TopInfoViewModel::class.java]
}
