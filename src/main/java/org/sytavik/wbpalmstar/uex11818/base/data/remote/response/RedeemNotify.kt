package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** One line of the points mall's announcement: who redeemed which product, and when. */
data class RedeemNotify(
    val account: String? = null,
    val productName: String? = null,
    val addTime: Long? = null
)
