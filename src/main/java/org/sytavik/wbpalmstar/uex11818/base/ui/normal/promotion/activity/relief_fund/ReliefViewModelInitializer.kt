/*
 * Creates the activity's DranoDorBinding through ViewBindingHelper, using the store owner and
 * binding mode supplied at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.relief_fund

import component.StoreOwner
import app.binding.DranoDorBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.viewbinding.ViewBinding

class ReliefViewModelInitializer(
    private val viewModelStoreOwner: StoreOwner,
    private val bindingMode: BindingMode,
) : Function1<StoreOwner, ViewBinding> {
    /**
     * The result is typed as ViewBinding, so callers must cast it to DranoDorBinding to reach its
     * views.
     */
    override fun invoke(@Suppress("unused") it: StoreOwner): ViewBinding {
        return ViewBindingHelper.createActivityBinding(
            viewModelStoreOwner,
            DranoDorBinding::class.java,
            bindingMode
        )
    }
}
