/*
 * Returns the RechargeViewModel2 held by the constructor's activity, creating it through the given
 * factory on the first request; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.RechargeViewModel2

class RechargeViewModelProvider(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, RechargeViewModel2> {
    override fun invoke(it: ComponentActivity): RechargeViewModel2 {
        return ViewModelProvider(activity, factory).get(RechargeViewModel2::class.java)
    }
}
