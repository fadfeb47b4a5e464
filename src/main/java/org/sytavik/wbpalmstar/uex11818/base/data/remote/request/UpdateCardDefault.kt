/*
 * Request body that sets a card's default status. Moshi writes the id property under the JSON name
 * uwId.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateCardDefault(
    @Json(name = "uwId") var id: String,
    var defaultStatus: Int = 0
)
