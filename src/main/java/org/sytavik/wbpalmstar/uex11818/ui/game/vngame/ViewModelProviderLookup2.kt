/*
 * Fetches EventViewModel from the stored owner using the given factory, and ignores the argument
 * passed to invoke.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import component.StoreOwner
import app.viewmodel.EventViewModel

class ViewModelProviderLookup2(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory
) : Function1<StoreOwner, ViewModel> {
    override fun invoke(it: StoreOwner): ViewModel {
        // The provider keeps one instance per owner and class, so the factory is used only when
        // that instance is first created.
        return ViewModelProvider(owner, factory).get(EventViewModel::class.java)
    }
}
