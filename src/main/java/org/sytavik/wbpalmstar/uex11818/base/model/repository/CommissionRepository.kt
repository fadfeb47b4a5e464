/*
 * Forwards money-history and commission queries to UserMoneyApi. The two list methods take the
 * same MoneyHistoryInput and send its bodyParams unchanged; they differ only in the endpoint they
 * call.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.UserMoneyApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserCommissionListOutput

class CommissionRepository(private val commissionService: UserMoneyApi) {

    /**
     * 红包列表
     */
    suspend fun getPacketList(input: MoneyHistoryInput): MoneyHistoryOutput {
        return commissionService.listPacketRecords(input.bodyParams)
    }

    /**
     * 返水列表
     */
    suspend fun getRewardList(input: MoneyHistoryInput): MoneyHistoryOutput {
        return commissionService.listFollowBetRewards(input.bodyParams)
    }

    /**
     * 首页佣金提现查询
     */
    suspend fun getUserCommissionDataList(): UserCommissionListOutput {
        // Sends no parameters of its own and returns the parsed result directly.
        return commissionService.getWithdrawCheck()
    }


}
