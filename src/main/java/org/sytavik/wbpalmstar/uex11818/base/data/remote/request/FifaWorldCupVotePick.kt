/*
 * Pairs a match id with a picked side, two required strings named matchId and pickSide in JSON.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FifaWorldCupVotePick(
    @Json(name = "matchId") val matchId: String,
    @Json(name = "pickSide") val pickSide: String,
)
