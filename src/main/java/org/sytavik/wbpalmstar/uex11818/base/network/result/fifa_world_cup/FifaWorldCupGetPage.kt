/*
 * Holds one page of news items with its paging counts; every field is optional and defaults to
 * null, so missing keys parse without error.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FifaWorldCupGetPage(
    @Json(name = "pageNum")
    val pageNum: Int? = null,
    @Json(name = "pageSize")
    val pageSize: Int? = null,
    @Json(name = "totalNum")
    val totalNum: Int? = null,
    @Json(name = "totalSize")
    val totalSize: Int? = null,
    @Json(name = "records")
    val records: List<FifaWorldCupNewsItem?>? = null
)
