/*
 * Builds a MainDrawerBinding2 activity binding through ViewBindingHelper for the owner and binding
 * mode given at construction.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.vngame

import app.binding2.MainDrawerBinding2
import component.StoreOwner
import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper

class ServiceLookupFunction(
    private val owner: StoreOwner,
    private val mode: BindingMode
) : Function1<StoreOwner, ViewBinding> {
    /**
     * The argument is ignored; the owner stored at construction is always used instead.
     */
    override fun invoke(it: StoreOwner): ViewBinding {
        return ViewBindingHelper.createActivityBinding(
            owner,
            MainDrawerBinding2::class.java,
            mode
        )
    }
}
