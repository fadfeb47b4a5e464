/*
 * One group of the standings, with its code, name, sort order and list of team rows, each
 * defaulting to null.
 */
package unnamed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StandingGroup(

        @Json(name = "groupCode") val groupCode:String? =null,
        @Json(name = "groupName") val groupName:String? =null,
        @Json(name = "groupSort") val groupSort:Int? =null,
        @Json(name = "standings") val standings:List<Standing>? =null
)
