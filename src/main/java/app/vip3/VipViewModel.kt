/*
 * Holds three StateFlows of API results for VIP screens: VIP info, the award list, and the outcome
 * of applying for an award. Each load method hands a repository call to collectApiResult on the
 * matching flow, and every flow starts as null until its first load. awardListData reads the award
 * list only once that flow holds a Success.
 */
package app.vip3

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.QueryVipInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardListData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.VipRepository

class VipViewModel(
    private val repository: VipRepository
): ApiResultCollector() {
    private val _vipInfo = MutableStateFlow<RepoApiResult<QueryVipInfoOutput>?>(null)
    val vipInfo = _vipInfo.asStateFlow()

    private val _vipAwards = MutableStateFlow<RepoApiResult<VipAwardOutput>?>(null)
    val vipAwards = _vipAwards.asStateFlow()

    private val _awardResult = MutableStateFlow<RepoApiResult<Any>?>(null)
    val awardResult = _awardResult.asStateFlow()

    fun loadVipInfo() {
        // When the VIP flag is off, nothing is requested and vipInfo keeps its previous value,
        // which is null if it was never loaded.
        if (!AppConfigManager.isVipFlag) return
        _vipInfo.collectApiResult {
            // Logged-in users get their own VIP info, guests only the VIP configuration
            if (LoginManager.isLogin) {
                repository.getVipInfo()
            } else {
                repository.getVipConfig()
            }
        }
    }

    fun loadVipAwards() {
        _vipAwards.collectApiResult {
            repository.queryVipAwards()
        }
    }

    fun applyAward(awardId: String) {
        _awardResult.collectApiResult {
            repository.applyAward(awardId)
        }
    }

    /**
     * Returns null while the award list is unloaded, loading or failed, and when the response has
     * no payload.
     */
    val awardListData: VipAwardListData?
        get() = (_vipAwards.value as? RepoApiResult.Success)?.data?.t
}
