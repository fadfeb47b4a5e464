/*
 * Replaces the two lists of the cached odds and quota data with the incoming ones, then refreshes
 * play data and sets the odds-changed flag. With no cached data nothing is replaced, but the
 * refresh and the flag still happen.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import java.util.ArrayList

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaDataPlayCom
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaDataPlayQuotaCom

fun UserMessageService.mergeOddsQuota(data: OddsAndQuotaData?) {
    try {
        val currentOddsData = PlayManager.mOddsAndQuotaData
        if (currentOddsData != null) {
            // A null cached list takes the incoming list object itself, or a new empty list when
            // the input is null.
            if (currentOddsData.playQuotaComList == null) {
                currentOddsData.playQuotaComList = data?.playQuotaComList ?: ArrayList<OddsAndQuotaDataPlayQuotaCom>()
            } else {
                // An existing list is cleared and refilled instead of swapped, so anything holding
                // that list sees the new contents.
                currentOddsData.playQuotaComList?.clear()
                currentOddsData.playQuotaComList?.addAll(data?.playQuotaComList ?: arrayListOf())
            }
            if (currentOddsData.playComList == null) {
                currentOddsData.playComList = data?.playComList ?: ArrayList<OddsAndQuotaDataPlayCom>()
            } else {
                currentOddsData.playComList?.clear()
                currentOddsData.playComList?.addAll(data?.playComList ?: arrayListOf())
            }
        }
        PlayManager.updateUpdateOddAndQuotaData(LoginManager.isLogin)
        UserMessageService.isOddsChanged = true
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
