/*
 * One team's row in a group table: its name, icon, position and tallies of matches, goals and
 * points, each nullable.
 */
package unnamed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property maps to the JSON key of the same name and defaults to null, so absent keys leave
 * null values.
 */
@JsonClass(generateAdapter = true)
data class Standing(

        @Json(name = "teamName") val teamName:String? =null,
        @Json(name = "teamIcon") val teamIcon:String? =null,
        @Json(name = "sort") val sort:Int? =null,
        @Json(name = "played") val played:Int? =null,
        @Json(name = "wins") val wins:Int? =null,
        @Json(name = "draws") val draws:Int? =null,
        @Json(name = "losses") val losses:Int? =null,
        @Json(name = "goalsFor") val goalsFor:Int? =null,
        @Json(name = "goalsAgainst") val goalsAgainst:Int? =null,
        @Json(name = "goalDifference") val goalDifference:Int? =null,
        @Json(name = "points") val points:Int? =null,
        @Json(name = "teamEnSortName") val teamEnSortName:String? =null
)
