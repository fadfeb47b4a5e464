/*
 * Returns the AccountViewModel scoped to the captured owner, created through factory on first
 * request and reused on later calls; the invoke argument plays no part.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AccountViewModel

class BankViewModelLookup(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : (StoreOwner) -> ViewModel {

    override fun invoke(it: StoreOwner): ViewModel {
        return ViewModelProvider(owner, factory).get(AccountViewModel::class.java)
    }
}
