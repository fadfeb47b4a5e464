package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

/**
 * Replaces the play lists of the cached odds data with the freshly loaded ones
 * and refreshes the odds state.
 */
suspend fun PlayListMerger(data: OddsAndQuotaData?) {
    // Without cached data nothing is merged, yet the refresh below still runs.
    PlayManager.mOddsAndQuotaData?.run {
        if (playQuotaComList == null) {
            playQuotaComList = data?.playQuotaComList ?: ArrayList()
        } else {
            // Refilling in place keeps the same list object, so other references see the new
            // entries.
            playQuotaComList?.clear()
            playQuotaComList?.addAll(data?.playQuotaComList ?: ArrayList())
        }
        if (playComList == null) {
            playComList = data?.playComList ?: ArrayList()
        } else {
            playComList?.clear()
            playComList?.addAll(data?.playComList ?: ArrayList())
        }
    }
    PlayManager.updateUpdateOddAndQuotaData(LoginManager.isLogin)
}
