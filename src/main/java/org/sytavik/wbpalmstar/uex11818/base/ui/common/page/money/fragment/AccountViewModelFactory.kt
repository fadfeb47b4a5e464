/*
 * Returns an AccountViewModel scoped to the fragment given at construction, so the model lives as
 * long as that fragment does.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AccountViewModel

internal class AccountViewModelFactory(
    private val fragment: Fragment,
    private val viewModelFactory: ViewModelProvider.Factory,
) : (Fragment) -> ViewModel {

    override fun invoke(target: Fragment): ViewModel {
        // The target argument is ignored: the owner is always the captured fragment, not the
        // activity, paired with the supplied factory.
        return ViewModelProvider(fragment, viewModelFactory).get(AccountViewModel::class.java)
    }
}
