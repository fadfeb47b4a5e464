package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.VipApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.QueryVipInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * 星選會員
 */
class VipRepository(private val vipService: VipApi) {

    /**
     * 取徕用戶的vip資訊
     */
    suspend fun getVipInfo(): QueryVipInfoOutput = vipService.queryVipInfo()

    /**
     * 取徕vip動態設定參數
     */
    suspend fun getVipConfig(): QueryVipInfoOutput = vipService.queryVipConfig()

    /**
     * 查詢星選會員領獎資訊
     */
    suspend fun queryVipAwards(): VipAwardOutput = vipService.queryVipAward()

    /**
     * 領取星選會員獎勵
     */
    suspend fun applyAward(awardId: String): BaseResponseData =
        vipService.applyAward(mutableMapOf("awardId" to awardId))

}
