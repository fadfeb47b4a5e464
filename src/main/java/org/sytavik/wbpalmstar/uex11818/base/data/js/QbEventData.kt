/*
 * Event payload parsed by Moshi. Every field is nullable, so missing keys become null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.js

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QbEventData(
    val eventCode: String?,
    val eventId: Long?,
    val key: String?,
    val leaguekey: Int?,
    val message: String?,
    val marketId: Long?,
    val redirectUrl: String?,
    val sportType: Int?
)
