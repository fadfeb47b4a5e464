/*
 * Response model wrapping one FixturesOutput read from the JSON key "t", defaulting to null, on
 * top of BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class FifaWorldCupFixturesOutput(
    @Json(name = "t")
    var t: FixturesOutput? = null
) : BaseResponseData()
