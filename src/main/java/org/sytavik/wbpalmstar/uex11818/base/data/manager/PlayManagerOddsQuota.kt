package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

/**
 * Fetches the odds and quota lists of [oddsVersion] and puts them in place of the ones held in
 * mOddsAndQuotaData (the same list objects stay, so their holders see the new rows), then lays the
 * user's own rows over them when logged in. Returns what the server sent.
 */
suspend fun PlayManager.getOddsAndQuota(oddsVersion: String): OddsAndQuotaData {
    val data = AppViewModelFactory.instance.staticResRepository.oddsQuota(oddsVersion)
    mOddsAndQuotaData.apply {
        val quotaComs = data.playQuotaComList ?: ArrayList()
        playQuotaComList?.apply { clear(); addAll(quotaComs) } ?: run { playQuotaComList = quotaComs }
        val playComs = data.playComList ?: ArrayList()
        playComList?.apply { clear(); addAll(playComs) } ?: run { playComList = playComs }
    }
    updateUpdateOddAndQuotaData(LoginManager.isLogin())
    return data
}
