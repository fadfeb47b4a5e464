/*
 * Holds one fixture from a JSON response, read and written by a Moshi-generated adapter. Every
 * field is nullable and defaults to null, so absent keys simply yield null. The raw numeric tag is
 * also exposed as a FifaMatchTag through matchTag.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter.content.FifaMatchTag

@JsonClass(generateAdapter = true)
data class FifaWorldCupFixturesDetail(
    @Json(name = "groupCode") val groupCode: String? = null,
    @Json(name = "groupName") val groupName: String? = null,
    @Json(name = "matchId") val matchId: String? = null,
    @Json(name = "startTime") val startTime: Long? = null,
    @Json(name = "homeName") val homeName: String? = null,
    @Json(name = "homeIcon") val homeIcon: String? = null,
    @Json(name = "awayName") val awayName: String? = null,
    @Json(name = "awayIcon") val awayIcon: String? = null,
    @Json(name = "status") val status: Int? = null,
    @Json(name = "ftScore") val ftScore: String? = null,
    @Json(name = "tag") val tag: Int? = null,
    @Json(name = "homeEnSortName") val homeEnSortName: String? = null,
    @Json(name = "awayEnSortName") val awayEnSortName: String? = null,
) {
    /**
     * Computed from tag on each read and declared outside the constructor, so it takes no part in
     * equals, hashCode, copy or toString.
     */
    val matchTag: FifaMatchTag
        get() = FifaMatchTag.fromValue(tag)
}
