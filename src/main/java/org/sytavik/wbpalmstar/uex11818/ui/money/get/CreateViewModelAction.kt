/*
 * Wraps an owner and factory as a function that fetches RechargeViewModel2 through a
 * ViewModelProvider.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money.get

import activity.StoreOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.RechargeViewModel2

class CreateViewModelAction(private val owner: StoreOwner, private val factory: ViewModelProvider.Factory) :
    (StoreOwner) -> ViewModel {
    /**
     * The argument is ignored; the provider returns the instance already in the stored owner's
     * store, if any, rather than a new one.
     */
    override fun invoke(it: StoreOwner) =
        ViewModelProvider(owner, factory)[RechargeViewModel2::class.java]
}
