/*
 * Looks up the RechargeViewModel2 in the captured owner's store and lets factory create it the
 * first time; it matches BankSecondaryViewModelLookup, adding only a private helper that invoke
 * forwards to.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RechargeViewModel2

class ViewModelLookup(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (StoreOwner) -> ViewModel {

    private fun createViewModel(it: StoreOwner): ViewModel {
        return ViewModelProvider(owner, factory).get(RechargeViewModel2::class.java)
    }

    override fun invoke(it: StoreOwner): ViewModel {
        return createViewModel(it)
    }
}
