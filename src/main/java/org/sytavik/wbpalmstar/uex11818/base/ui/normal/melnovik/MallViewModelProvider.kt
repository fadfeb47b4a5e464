/*
 * Builds a PointsMallBinding for an activity through ViewBindingHelper, using the owner and
 * binding mode given at construction, and returns it typed as a plain ViewBinding.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import activity.StoreOwner
import binding.PointsMallBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.viewbinding.ViewBinding

internal class MallViewModelProvider(
    private val storeOwner: StoreOwner,
    private val bindingMode: BindingMode
) : (StoreOwner) -> ViewBinding {
    override fun invoke(it: StoreOwner) = ViewBindingHelper.createActivityBinding(
        owner = storeOwner,
        viewBindingClass = PointsMallBinding::class.java,
        mode = bindingMode
    )
}
