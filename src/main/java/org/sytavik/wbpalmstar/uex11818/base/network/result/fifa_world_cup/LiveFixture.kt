/*
 * Holds one live match's id, team names, start time, stream link, bet count and sbty keys as Moshi
 * reads them, with every field nullable and null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiveFixture(
    @Json(name = "matchId") val matchId: String? = null,
    @Json(name = "homeTeamName") val homeTeamName: String? = null,
    @Json(name = "awayTeamName") val awayTeamName: String? = null,
    @Json(name = "startTime") val startTime: Long? = null,
    @Json(name = "streamUrl") val streamUrl: String? = null,
    @Json(name = "betCount") val betCount: Int? = null,
    @Json(name = "sbtyLeagueKey") val sbtyLeagueKey: String? = null,
    @Json(name = "sbtyMatchId") val sbtyMatchId: String? = null
)
