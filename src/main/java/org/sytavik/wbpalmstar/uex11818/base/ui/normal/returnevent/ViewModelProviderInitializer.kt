/*
 * A function object that returns the ReturnEventViewModel held for the constructor's owner,
 * created through the given factory. The StoreOwner passed to invoke serves only as the receiver.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.returnevent.ReturnEventViewModel
import app.store.StoreOwner

internal class ViewModelProviderInitializer(
    private val owner: StoreOwner,
    private val factory: ViewModelProvider.Factory,
) : (StoreOwner) -> ViewModel {

    override fun invoke(p1: StoreOwner): ViewModel {
        return p1.createViewModel()
    }

    private fun StoreOwner.createViewModel(): ViewModel {
        // ViewModelProvider.get returns the instance already stored for this class and owner, and
        // uses the factory only when none exists yet.
        return ViewModelProvider(owner, factory).get(ReturnEventViewModel::class.java)
    }


}
