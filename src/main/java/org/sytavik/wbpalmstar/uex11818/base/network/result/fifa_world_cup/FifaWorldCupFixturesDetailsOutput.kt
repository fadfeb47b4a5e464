/*
 * Response model holding the list of fixture detail rows read from the JSON key "rows", defaulting
 * to null, on top of BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class FifaWorldCupFixturesDetailsOutput(
    @Json(name = "rows")
    var rows: List<FifaWorldCupFixturesDetail>? = null
) :BaseResponseData()
