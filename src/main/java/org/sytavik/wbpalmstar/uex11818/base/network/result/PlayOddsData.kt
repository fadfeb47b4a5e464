/*
 * Holds one play's odds entry; every field is nullable, so any may be absent from JSON.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlayOddsData(
    val gameId: Long?,
    val gameCode: String?,
    val playCate: String?,
    val play: String?,
    val odds: Double?
)
