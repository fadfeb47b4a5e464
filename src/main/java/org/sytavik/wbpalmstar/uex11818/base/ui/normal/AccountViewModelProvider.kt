/*
 * Returns the AccountViewModel held by the constructor's activity, creating it through the given
 * factory on the first request; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.AccountViewModel

class AccountViewModelProvider(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, AccountViewModel> {
    override fun invoke(it: ComponentActivity): AccountViewModel {
        return ViewModelProvider(activity, factory).get(AccountViewModel::class.java)
    }
}
