/*
 * Maps the JSON key t to a map from string keys to GamingRecordData, null when the key is absent.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

@JsonClass(generateAdapter = true)
data class IndexGamingRecordData(
    @Json(name = "t") val gamingRecordMap: Map<String, GamingRecordData>? = null
) : BaseResponseData()
