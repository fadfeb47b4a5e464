/*
 * Holds the knockout-stage match lists keyed R16, QF, SF, THIRD_PLACE and FINAL for Moshi, with
 * each list null when its key is missing from the JSON.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KnockoutMatches(
    @Json(name = "R16") val r16: List<UpcomingMatch>? = null,
    @Json(name = "QF") val qf: List<UpcomingMatch>? = null,
    @Json(name = "SF") val sf: List<UpcomingMatch>? = null,
    @Json(name = "THIRD_PLACE") val thirdPlace: List<UpcomingMatch>? = null,
    @Json(name = "FINAL") val final: List<UpcomingMatch>? = null
)
