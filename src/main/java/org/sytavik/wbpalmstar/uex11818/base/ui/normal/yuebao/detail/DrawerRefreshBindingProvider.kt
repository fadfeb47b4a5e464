/*
 * A function object that builds a DrawerRefreshBinding for an activity through
 * ViewBindingHelper.createActivityBinding, using the stored binding mode.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.yuebao.detail

import androidx.viewbinding.ViewBinding
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.binding.DrawerRefreshBinding
import host.StoreOwner

class DrawerRefreshBindingProvider(
    private val activity: StoreOwner,
    private val mode: BindingMode
) : (StoreOwner) -> ViewBinding {
    override fun invoke(it: StoreOwner) = createBinding(it)

    /**
     * Builds from the activity passed to the constructor.
     */
    private fun createBinding(it: StoreOwner) =
        ViewBindingHelper.createActivityBinding(
            activity,
            DrawerRefreshBinding::class.java,
            mode
        )
}
