package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.RechargeViewModel2

class RechargeViewModelProvider(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, RechargeViewModel2> {
    override fun invoke(it: j_2): RechargeViewModel2 {
        // Scoped to the captured activity; every call with it returns the cached view model.
        return ViewModelProvider(activity, factory).get(RechargeViewModel2::class.java)
    }
}
