/*
 * Fetches the RechargeViewModel2 held for the owner passed at construction, building it with
 * factory only if that store has none yet; the invoke argument is not read.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RechargeViewModel2

class BankSecondaryViewModelLookup(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (StoreOwner) -> ViewModel {

    override fun invoke(it: StoreOwner): ViewModel {
        return ViewModelProvider(owner, factory).get(RechargeViewModel2::class.java)
    }
}
