/*
 * Gives callers suspend functions for home-screen data, each forwarding straight to one IndexApi
 * call: country availability for the client IP, the index payload for guests and for logged-in
 * users, gaming and reward records, live category info, and third-party login channel config. No
 * method adds caching, mapping or error handling. Service results come back unchanged, and any
 * exception thrown by IndexApi reaches the caller's coroutine.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.IndexApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.GetThirdLoginChannelConfigInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetThirdLoginChannelConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.IndexRewardRecordData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexAllOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.IndexGamingRecordData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RealCateInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.CurrentIpAvailabilityData

/**
 * The only state is the injected service. getIndexAll and getIndexAllUser return the same
 * IndexAllOutput type from different endpoints, so the caller must pick one from its own login
 * state. getIndexGamingRecord and getRewardRecord share a doc comment but return different types.
 */
class IndexRepository(private val indexService: IndexApi) {
    /**
     * 获取客户端ip所属国家是否可用
     */
    suspend fun getCurrentIpAvailability(): CurrentIpAvailabilityData
    = indexService.isCountryIpAvailable()
    
    /**
     * 获取首页所有数据(未登录)
     */
    suspend fun getIndexAll(): IndexAllOutput = indexService.getIndexAll()

    /**
     * 获取首页所有数据(已登录)
     */
    suspend fun getIndexAllUser(): IndexAllOutput = indexService.getUserIndexAll()

    /**
     * 获取首页中奖记录
     */
    suspend fun getIndexGamingRecord(): IndexGamingRecordData = indexService.getGamingRecord()

    /**
     * 获取首页真人分类信息
     */
    suspend fun getRealCateInfo() : RealCateInfoOutput = indexService.getRealCateInfo()

    /**
     * 获取首页中奖记录
     */
    suspend fun getRewardRecord(): IndexRewardRecordData = indexService.getRewardRecord()

    /**
     *  获取第三方登录渠道配置
     */
    suspend fun getThirdLoginChannelConfig(
        input: GetThirdLoginChannelConfigInput,
    ): GetThirdLoginChannelConfigOutput = indexService.getThirdLoginChannelConfig(input)
}
