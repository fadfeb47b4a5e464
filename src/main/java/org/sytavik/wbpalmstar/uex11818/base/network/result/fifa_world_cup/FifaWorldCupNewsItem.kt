package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * 世界杯新闻条目，所有字段均可为空。
 */
@JsonClass(generateAdapter = true)
data class FifaWorldCupNewsItem(
    @Json(name = "id") val id: Long? = null,
    @Json(name = "categoryId") val categoryId: Int? = null,
    @Json(name = "categoryName") val categoryName: String? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "contents") val contents: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "recommendImage") val recommendImage: String? = null,
    @Json(name = "mobileRecommendImage") val mobileRecommendImage: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "markHome") val markHome: Boolean? = null,
    @Json(name = "markRecommend") val markRecommend: Boolean? = null,
    @Json(name = "sort") val sort: Int? = null,
    @Json(name = "operator") val operator: String? = null,
    @Json(name = "tagIds") val tagIds: String? = null,
    @Json(name = "metaKeys") val metaKeys: String? = null,
    @Json(name = "metaDetail") val metaDetail: String? = null,
    @Json(name = "tagNameList") val tagNameList: List<String>? = null,
    @Json(name = "createTimeInMillisecond") val createTimeInMillisecond: Long? = null,
    @Json(name = "updateTimeInMillisecond") val updateTimeInMillisecond: Long? = null
)
