/*
 * Copies freshly loaded play quota and play lists into the odds data that PlayManager already
 * holds. It then has PlayManager update with the current login state.
 */
package app.viewmodel

import java.util.ArrayList
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData

class OddsQuotaMergeFunction {
    suspend operator fun invoke(oddsData: OddsAndQuotaData?) {
        // If PlayManager holds no odds data, nothing is copied, but the update below still runs.
        PlayManager.mOddsAndQuotaData?.apply {
            // 设置新数据
            if (this.playQuotaComList == null) {
                // A null list is replaced by the new list, or by an empty list when the new data
                // is null or lacks it.
                this.playQuotaComList = oddsData?.playQuotaComList ?: ArrayList()
            } else {
                // An existing list is cleared and refilled in place, so it stays the same list
                // object.
                this.playQuotaComList?.clear()
                this.playQuotaComList?.addAll(oddsData?.playQuotaComList ?: ArrayList())
            }

            if (this.playComList == null) {
                this.playComList = oddsData?.playComList ?: ArrayList()
            } else {
                this.playComList?.clear()
                this.playComList?.addAll(oddsData?.playComList ?: ArrayList())
            }
        }
        PlayManager.updateUpdateOddAndQuotaData(LoginManager.isLogin())
    }
}
