/*
 * One round's number, table, open time and result as text. The last two can be reassigned after
 * parsing.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamingRoundData(
    val roundNo: String? = null,
    val tableNo: String? = null,
    var openTime: String? = null,
    var result: String? = null
)
