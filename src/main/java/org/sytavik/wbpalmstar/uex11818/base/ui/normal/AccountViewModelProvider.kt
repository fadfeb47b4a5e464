package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.AccountViewModel

class AccountViewModelProvider(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, AccountViewModel> {
    override fun invoke(it: j_2): AccountViewModel {
        // Uses the captured activity as store owner; the argument plays no part in lookup.
        return ViewModelProvider(activity, factory).get(AccountViewModel::class.java)
    }
}
