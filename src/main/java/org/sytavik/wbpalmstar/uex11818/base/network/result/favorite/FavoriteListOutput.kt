/*
 * Response model whose only own property, t, maps to JSON key "t"; the rest comes from
 * BaseResponseData.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.favorite

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class FavoriteListOutput(
    @Json(name = "t")
    var t: FavoriteOutput? = null
): BaseResponseData()
