/*
 * Builds the ActivityAddBankBinding for the owner captured at construction via ViewBindingHelper
 * and the given BindingMode; createViewModel does the work, and invoke only forwards an argument
 * that is never used.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import activity.StoreOwner
import databinding.ActivityAddBankBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import viewbinding.Binding

class ViewModelCreator(
    private val owner: StoreOwner,
    private val mode: BindingMode
) : (StoreOwner) -> Binding {

    private fun createViewModel(it: StoreOwner): Binding {
        return ViewBindingHelper.createActivityBinding(owner, ActivityAddBankBinding::class.java, mode)
    }

    override fun invoke(it: StoreOwner): Binding {
        return createViewModel(it)
    }
}
