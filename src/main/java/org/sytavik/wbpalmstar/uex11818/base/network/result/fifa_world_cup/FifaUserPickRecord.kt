/*
 * Holds one user's pick on a match as read from JSON: every field is nullable with a default of
 * null, so any key may be missing, and statusEnum turns the raw status code into a FifaPickStatus.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FifaUserPickRecord(
    // 订单号
    @Json(name = "orderNo")
    val orderNo: String? = null,
    // 比赛 id
    @Json(name = "matchId")
    val matchId: String? = null,
    // 主队名称
    @Json(name = "homeName")
    val homeName: String? = null,
    // 客队名称
    @Json(name = "awayName")
    val awayName: String? = null,
    // 赛事 id
    @Json(name = "leagueId")
    val leagueId: String? = null,
    // 押注方向
    @Json(name = "pickSide")
    val pickSide: String? = null,
    // 用户 id
    @Json(name = "userId")
    val userId: Long? = null,
    // 状态：0=pending, 1=win, 2=loss, 3=cancelled
    @Json(name = "status")
    val status: Int? = null,
    // 创建时间
    @Json(name = "addTime")
    val addTime: Long? = null,
    // 主队图标
    @Json(name = "homeIcon")
    val homeIcon: String? = null,
    // 客队图标
    @Json(name = "awayIcon")
    val awayIcon: String? = null,
    // 主队英文简称
    @Json(name = "homeEnSortName")
    val homeEnSortName: String? = null,
    // 客队英文简称
    @Json(name = "awayEnSortName")
    val awayEnSortName: String? = null,
    // 主队比分
    @Json(name = "homeScore")
    val homeScore: Int? = null,
    // 客队比分
    @Json(name = "awayScore")
    val awayScore: Int? = null
) {
    /**
     * Computed on each access, not stored; it is null when status is null or not one of 0–3, so
     * callers must handle a missing or unknown status.
     */
    val statusEnum: FifaPickStatus?
        get() = FifaPickStatus.fromInt(status)
}
