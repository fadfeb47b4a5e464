/*
 * Wrapper that holds the list of standing groups; a missing list stays null.
 */
package unnamed

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FifaStandingGroups(
        @Json(name = "standingGroups") val standingGroups: List<StandingGroup>? = null
)
