/*
 * Wraps an owner and binding mode as a function that builds a BillApiService activity binding in
 * that mode.
 */
package org.sytavik.wbpalmstar.uex11818.ui.money.get

import activity.StoreOwner
import databinding.BillApiService
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.viewbinding.ViewBinding

class CreateBindingAction(private val owner: StoreOwner, private val mode: BindingMode) :
    (StoreOwner) -> ViewBinding {
    /**
     * The passed-in owner is ignored; the binding is always built from the owner given at
     * construction.
     */
    override fun invoke(it: StoreOwner) =
        ViewBindingHelper.createActivityBinding(owner, BillApiService::class.java, mode)
}
