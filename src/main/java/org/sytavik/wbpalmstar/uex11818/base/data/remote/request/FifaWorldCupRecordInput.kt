/*
 * Holds optional paging values page and pageSize, both null by default, under the same JSON names.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FifaWorldCupRecordInput(
    @Json(name = "page") val page: Int? = null,
    @Json(name = "pageSize") val pageSize: Int? = null,
)
