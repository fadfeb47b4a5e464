/*
 * Request body pairing a user and batch with a target user and batch, plus money and userFk.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RewardFollowBetInput {
    var userId: String = ""
    var batchNo: String? = null
    var targetUserId: String? = null
    var targetBatchNo: String? = null
    var money: String? = null
    var userFk: String? = null
}
