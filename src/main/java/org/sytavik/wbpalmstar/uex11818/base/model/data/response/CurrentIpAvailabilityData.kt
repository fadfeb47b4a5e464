package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * Whether the app may be used from the current IP's country ("t", required).
 */
@JsonClass(generateAdapter = true)
data class CurrentIpAvailabilityData(
    @Json(name = "t")
    val isAvailable: Boolean,
) : BaseResponseData()
