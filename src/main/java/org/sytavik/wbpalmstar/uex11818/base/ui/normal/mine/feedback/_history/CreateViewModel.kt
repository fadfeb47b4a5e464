/*
 * Wraps the creation of a ViewBinding as a function of StoreOwner. The binding is built by
 * ViewBindingHelper from the constructor's storeOwner, the IterablesUtil class and the stored
 * mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history

import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import binding.IterablesUtil
import activity.StoreOwner

class CreateViewModel(private val storeOwner: StoreOwner, private val mode: BindingMode) : (StoreOwner) -> ViewBinding {

    fun createViewModel(owner: StoreOwner): ViewBinding {
        return ViewBindingHelper.createActivityBinding(storeOwner, IterablesUtil::class.java,mode)
    }

    override fun invoke(p1: StoreOwner): ViewBinding {
        return createViewModel(p1)
    }
}
