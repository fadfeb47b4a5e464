/*
 * Loads odds and quota data for the given odds version through the static resource repository
 * taken from the app-wide factory.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

internal suspend fun UserMessageService.fetchOddsQuota(oddsVersion: String): OddsAndQuotaData {
    val proxyRepo = AppViewModelFactory.getInstance().getStaticResRepository()
    return proxyRepo.oddsQuota(oddsVersion)
}
