/*
 * Holds a possibly null list of play odds entries read from JSON.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OddsChangesData(
    val playOddsList: List<PlayOddsData>?
)
