/*
 * Wraps one FifaWorldCupGetPage under the key t, next to the fields from BaseResponseData; t is
 * null when it is absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class FifaWorldCupGetPageOutput(
    @Json(name = "t")
    val t: FifaWorldCupGetPage? = null
) : BaseResponseData()
