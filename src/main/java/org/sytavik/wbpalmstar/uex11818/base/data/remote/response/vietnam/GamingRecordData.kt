/*
 * Immutable Moshi-generated list of rounds, null when the key is absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GamingRecordData(
    val gamingRoundList: List<GamingRoundData>? = null
)
