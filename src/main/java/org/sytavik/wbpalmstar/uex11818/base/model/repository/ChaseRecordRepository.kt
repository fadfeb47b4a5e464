/*
 * Wraps the chase-betting service: it lists chase records, fetches one chase's detail and cancels
 * either a whole chase or one of its turns. Most calls build a small string-keyed map as the
 * request body, so every ID is sent as text.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.ChaseApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.vietnam.ChaseRecordInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordDetailOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ChaseRecordOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.menu.chase_record_detail.ChaseRecordDetailAdapter

class ChaseRecordRepository(private val chaseRecordService: ChaseApi) {

    /**
     * Cancels a single turn. The map has two entries, uniqNo and turnDate, each read from the item
     * and turned into a string.
     */
    suspend fun chaseCancel(item: ChaseRecordDetailAdapter.ChaseRecordDetailItem): BaseResponseData {
        return chaseRecordService.cancelChaseBet(
            mapOf(
                Pair(
                    "uniqNo", item.uniqNo().toString()
                ), Pair("turnDate", item.turnDate().toString())
            )
        )
    }

    /**
     * The chase ID is a Long here but an Int in chasingCancel. Both are sent under the key chaseId
     * as decimal text, for example 42 becomes "42".
     */
    suspend fun chaseDetail(chaseId: Long): ChaseRecordDetailOutput {
        return chaseRecordService.fetchChaseDetail(mapOf(Pair("chaseId", chaseId.toString())))
    }

    suspend fun chasingCancel(chaseId: Int): BaseResponseData {
        return chaseRecordService.cancelChase(mapOf(Pair("chaseId", chaseId.toString())))
    }

    suspend fun getChaseList(input: ChaseRecordInput): ChaseRecordOutput {
        return chaseRecordService.fetchChaseList(input)
    }
}
