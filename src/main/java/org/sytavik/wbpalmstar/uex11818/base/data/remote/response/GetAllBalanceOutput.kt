package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * One game wallet's balance ("/api/front/thirdapi/getAllBalance" answers one per firm type):
 * the money in it, what may still be transferred out (KT), and the firm's note.
 */
class GetAllBalanceOutput(
    var money: Double? = null,
    var transRemaining: Double? = null,
    var remark: String? = null
)
