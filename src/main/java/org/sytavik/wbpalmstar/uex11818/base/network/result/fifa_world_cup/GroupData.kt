/*
 * Holds one group from the fixtures response (code, name, sort position, teams and upcoming
 * matches) and exposes its non-null teams ordered by sort.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * In sortedTeams, teams with sort values 2, null and 1 come out in the order 1, 2, then the team
 * with no sort value.
 */
@JsonClass(generateAdapter = true)
data class GroupData(
    @Json(name = "groupCode")  val groupCode: String? = null,
    @Json(name = "groupName")  val groupName: String? = null,
    @Json(name = "groupSort")  val groupSort: Int? = null,
    @Json(name = "teams")      val teams: List<TeamData?>? = null,
    @Json(name = "upcomingMatches") val upcomingMatches: List<UpcomingMatch?>? = null
) {
    // Teams without a sort value go last.
    val sortedTeams: List<TeamData>
        get() = teams?.filterNotNull()
            ?.sortedWith(compareBy(nullsLast()) { it.sort })
            ?: emptyList()
}
