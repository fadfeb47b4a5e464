package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass

/**
 * A live game's configuration: its play categories.
 */
@JsonClass(generateAdapter = true)
data class LiveGameConfigData(
    val playCates: MutableList<LiveGamePlayCateData>
)
