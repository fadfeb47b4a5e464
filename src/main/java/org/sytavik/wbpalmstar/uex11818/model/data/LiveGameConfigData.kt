package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.GameConfigData

/**
 * A live game's configuration: its play categories.
 */
@JsonClass(generateAdapter = true)
data class LiveGameConfigData(
    override val playCates: MutableList<LiveGamePlayCateData>
) : GameConfigData()
