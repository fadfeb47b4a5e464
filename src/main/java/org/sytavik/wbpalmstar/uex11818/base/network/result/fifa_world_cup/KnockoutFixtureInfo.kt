/*
 * Models a JSON object with an optional list of nullable UpcomingMatch and an optional
 * KnockoutMatches, both defaulting to null.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KnockoutFixtureInfo(
    @Json(name = "matches")
    val matches: List<UpcomingMatch?>? = null,
    @Json(name = "knockoutMatches")
    val knockoutMatches: KnockoutMatches? = null,
)
