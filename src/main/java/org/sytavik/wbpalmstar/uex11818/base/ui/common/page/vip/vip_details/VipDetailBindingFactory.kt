/*
 * Builds the ActivityVipDetailBinding for VipDetailActivity by passing the stored owner, the
 * binding class and the binding mode to c_2.d; it has the same shape as VipViewModelProvider.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_details

import androidx.viewbinding.ViewBinding
import databinding.ActivityVipDetailBinding
import androidx.activity.ComponentActivity
import qx.c_2
import by.kirich1409.viewbindingdelegate.CreateMethod

class VipDetailBindingFactory(
    private val owner: ComponentActivity?,
    private val bindingMode: CreateMethod?
) : (ComponentActivity) -> ViewBinding {

    override fun invoke(p1: ComponentActivity): ViewBinding {
        return c_2.d(
            owner,
            ActivityVipDetailBinding::class.java,
            bindingMode
        )
    }
}
