/*
 * Response whose "t" key carries a list of possibly-null recommended news entries, defaulting to
 * null when absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class FifaWorldCupNewsOutput(
    @Json(name = "t") val t: List<FifaWorldCupNewsRecommend?>? = null
) : BaseResponseData()
