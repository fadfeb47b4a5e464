/*
 * Loads odds and quota data for the given quota type from the static resource repository and emits
 * it downstream.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

suspend fun FlowCollector<OddsAndQuotaData?>.OddsQuotaEmitter(quotaType: String) {
    val value = AppViewModelFactory.getInstance().getStaticResRepository().oddsQuota(quotaType)
    emit(value)
}
