/*
 * Creates an activity view binding of class AgentViewModel through ViewBindingHelper, using the
 * owner and binding mode stored at construction, and returns it typed as a plain ViewBinding.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro

import activity.StoreOwner
import binding.AgentViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.viewbinding.ViewBinding

internal class TaskViewModelProvider(
    private val storeOwner: StoreOwner,
    private val bindingMode: BindingMode
) : (StoreOwner) -> ViewBinding {
    override fun invoke(it: StoreOwner) = ViewBindingHelper.createActivityBinding(
        storeOwner = storeOwner,
        clazz = AgentViewModel::class.java,
        mode = bindingMode
    )
}
