/*
 * Returns the FinanceViewModel held by the fragment's activity, so all fragments in that activity
 * share a single instance; the target argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import viewmodel.FinanceViewModel

internal class FinanceViewModelFactory(
    private val fragment: Fragment,
    private val viewModelFactory: ViewModelProvider.Factory,
) : (Fragment) -> ViewModel {

    override fun invoke(target: Fragment): ViewModel {
        // requireActivity throws if the captured fragment is not attached.
        return ViewModelProvider(
            fragment.requireActivity(),
            viewModelFactory
        ).get(FinanceViewModel::class.java)
    }
}
