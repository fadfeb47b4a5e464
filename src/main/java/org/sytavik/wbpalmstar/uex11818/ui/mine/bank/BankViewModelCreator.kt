/*
 * Produces the ActivityBankBinding for the owner captured at construction through
 * ViewBindingHelper with the given BindingMode; it returns a view binding rather than a ViewModel,
 * and the invoke argument is passed along but not used.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import activity.StoreOwner
import databinding.ActivityBankBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import viewbinding.Binding

class BankViewModelCreator(
    private val owner: StoreOwner,
    private val mode: BindingMode
) : (StoreOwner) -> Binding {

    private fun createViewModel(it: StoreOwner): Binding {
        return ViewBindingHelper.createActivityBinding(owner, ActivityBankBinding::class.java, mode)
    }

    override fun invoke(it: StoreOwner): Binding {
        return createViewModel(it)
    }
}
