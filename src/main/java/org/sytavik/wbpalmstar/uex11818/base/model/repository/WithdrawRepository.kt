package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.WithdrawApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.WithdrawAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserWdActivityOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UwTypeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.WithdrawAddOutput

/**
 * 提現
 */
class WithdrawRepository(private val withdrawService: WithdrawApi) {
    /**
     * 後台參數設定
     */
    suspend fun getUwType(): UwTypeOutput =
        withdrawService.getUwType(mutableMapOf())

    /**
     * 後台參數設定2
     */
    suspend fun getUserActivity(): UserWdActivityOutput =
        withdrawService.getUserWdActivity(mutableMapOf())

    /**
     * 提現列表
     */
    suspend fun getWithdrawList(input: MoneyHistoryInput): MoneyHistoryOutput =
        withdrawService.listWithdraws(input.bodyParams)

    /**
     * 後台參數設定3
     */
    suspend fun getTotalWithdraw(input: MoneyHistoryInput): HistoryResultOutput =
        withdrawService.getWithdrawTotal(input.bodyParams)

    /**
     * 新增提現
     */
    suspend fun withdrawAdd(withdrawAddInput: WithdrawAddInput): WithdrawAddOutput =
        withdrawService.addWithdraw(withdrawAddInput.bodyParams)
}
