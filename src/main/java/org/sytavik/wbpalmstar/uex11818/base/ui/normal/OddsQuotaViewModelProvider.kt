/*
 * Returns the OddsQuotaViewModel held by the constructor's activity, creating it through the given
 * factory on the first request; the invoke argument is ignored.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal

import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import odds.quota.OddsQuotaViewModel

class OddsQuotaViewModelProvider(
    private val activity: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : Function1<ComponentActivity, OddsQuotaViewModel> {
    override fun invoke(it: ComponentActivity): OddsQuotaViewModel {
        return ViewModelProvider(activity, factory).get(OddsQuotaViewModel::class.java)
    }
}
