/*
 * Function object that creates the activity's ThirdRebateBinding through ViewBindingHelper, using
 * the stored owner and binding mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.thirdrebate

import androidx.viewbinding.ViewBinding
import g.StoreOwner
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.ThirdRebateBinding

class ViewModelProviderFunction(val storeOwner: StoreOwner, val mode: BindingMode) :
    Function1<StoreOwner, ViewBinding> {

    /**
     * The passed owner is not used; the binding is always created for the constructor's
     * storeOwner.
     */
    override fun invoke(p1: StoreOwner): ViewBinding {
        return ViewBindingHelper.createActivityBinding(
            storeOwner, ThirdRebateBinding::class.java, mode
        )
    }
}
