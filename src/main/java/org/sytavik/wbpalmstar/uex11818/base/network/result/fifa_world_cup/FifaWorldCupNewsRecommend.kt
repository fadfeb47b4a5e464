/*
 * Holds one recommended news item as decoded from JSON, with each field bound through @Json to a
 * key of the same name. Every property is nullable and defaults to null, so any subset of the
 * keys, including none, still yields an object.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * With generateAdapter = true, Moshi looks up the class named FifaWorldCupNewsRecommendJsonAdapter
 * instead of reflecting over this class.
 */
@JsonClass(generateAdapter = true)
data class FifaWorldCupNewsRecommend(//资讯
    @Json(name = "id") val id: Int? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "summary") val summary: String? = null,
    @Json(name = "image") val image: String? = null,
    @Json(name = "recommendImage") val recommendImage: String? = null,
    @Json(name = "mobileRecommendImage") val mobileRecommendImage: String? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "markHome") val markHome: Boolean? = null,
    @Json(name = "markRecommend") val markRecommend: Boolean? = null,
    @Json(name = "metaKeys") val metaKeys: String? = null,
    @Json(name = "metaDetail") val metaDetail: String? = null,
    @Json(name = "tagNameList") val tagNameList: List<String>? = null,
    @Json(name = "createTimeInMillisecond") val createTimeInMillisecond: Long? = null,
    @Json(name = "updateTimeInMillisecond") val updateTimeInMillisecond: Long? = null,
)
