package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import g.j_2
import odds.quota.OddsQuotaViewModel

class OddsQuotaViewModelProvider(
    private val activity: j_2,
    private val factory: ViewModelProvider.Factory
) : Function1<j_2, OddsQuotaViewModel> {
    override fun invoke(it: j_2): OddsQuotaViewModel {
        // Scoped to the captured activity, not the argument; repeated calls share one instance.
        return ViewModelProvider(activity, factory).get(OddsQuotaViewModel::class.java)
    }
}
