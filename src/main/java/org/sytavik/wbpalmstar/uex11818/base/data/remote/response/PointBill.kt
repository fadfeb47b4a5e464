package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * One entry of the points ledger: why the points changed, when, and by how much. Type 1 is income,
 * any other type is spending.
 */
data class PointBill(
    val id: Long? = null,
    val type: Int? = null,
    val points: Double? = null,
    val reason: String? = null,
    val addTime: Long? = null
)
