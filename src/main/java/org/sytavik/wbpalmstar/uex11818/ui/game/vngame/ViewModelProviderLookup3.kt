package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import component.StoreOwner
import quanelin.SolmeViaPageViewModel

class ViewModelProviderLookup3(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : Function1<StoreOwner, ViewModel> {
    /**
     * Ignores its argument; repeated calls for the same owner return one cached
     * SolmeViaPageViewModel.
     */
    override fun invoke(it: StoreOwner): ViewModel {
        return ViewModelProvider(owner, factory).get(SolmeViaPageViewModel::class.java)
    }
}
