package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

/**
 * A shared bet's message content as the chat server sends it: the sharer's fk and the bet's id
 * (liking and tipping it), the share of a tip the sharer gets back (rewardRebate) and the batch a
 * tip goes to (targetBatchNo).
 */
class WebSocketChatGoodAndGiveInput {
    var userFk: String? = null
    var betId: Long? = null
    var rewardRebate: Double? = null
    var targetBatchNo: String? = null
}
