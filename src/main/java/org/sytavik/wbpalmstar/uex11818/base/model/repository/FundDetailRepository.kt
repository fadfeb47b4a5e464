/*
 * Reads bill data from ActivityBillApi through two list queries that share UserBillInput but call
 * different endpoints, and a lookup of transaction types.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ActivityBillApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserBillInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserBillOutput

class FundDetailRepository(private val fundDetailService: ActivityBillApi) {

    suspend fun getUserBillList(input: UserBillInput): FundingOutput {
        return fundDetailService.queryUserBill(input.bodyParams)
    }
    /**
     * Sends the same bodyParams as getUserBillList, but to queryRewardLog, and returns the same
     * FundingOutput type.
     */
    suspend fun getUserNewBillList(input: UserBillInput): FundingOutput {
        return fundDetailService.queryRewardLog(input.bodyParams)
    }

    suspend fun getUserBillType(): UserBillOutput {
        return fundDetailService.queryTranTypes()
    }
}
