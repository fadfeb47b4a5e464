/*
 * A function object that builds an activity ViewBinding through
 * ViewBindingHelper.createActivityBinding from the owner, DimensUtils class and binding mode given
 * to the constructor. The StoreOwner passed to invoke serves only as the extension receiver.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent

import app.binding.DimensUtils
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.store.StoreOwner
import androidx.viewbinding.ViewBinding

internal class ScopeViewModelInitializer(
    private val owner: StoreOwner,
    private val mode: BindingMode,
) : (StoreOwner) -> ViewBinding {
    override fun invoke(p1: StoreOwner): ViewBinding {
        return p1.createProvider()
    }

    private fun StoreOwner.createProvider(): ViewBinding {
        return ViewBindingHelper.createActivityBinding(
            owner,
            DimensUtils::class.java,
            mode,
        )
    }


}
