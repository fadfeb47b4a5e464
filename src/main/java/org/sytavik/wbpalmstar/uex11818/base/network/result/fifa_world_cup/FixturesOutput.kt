/*
 * Holds the decoded fixtures response (stage, group and knockout fixture info, live fixtures and a
 * start time), with every field nullable. It also offers two derived views: a stage value, and the
 * non-null groups ordered by their sort value.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property defaults to null, so a key missing from the response leaves that field null
 * rather than failing.
 */
@JsonClass(generateAdapter = true)
data class FixturesOutput(
    @Json(name = "stageType")          val stageType: Int? = null,
    @Json(name = "stageCode")          val stageCode: String? = null,
    @Json(name = "groupFixtureInfo")   val groupFixtureInfo: GroupFixtureInfo? = null,
    @Json(name = "knockoutFixtureInfo") val knockoutFixtureInfo: KnockoutFixtureInfo? = null,
    @Json(name = "liveFixtures")       val liveFixtures: List<LiveFixture?>? = null,
    @Json(name = "worldCupStartTime")  val worldCupStartTime: Long? = null
) {
    /**
     * Recomputed on each access and not among the six JSON names the adapter reads or writes.
     */
    val stage: FifaStage get() = FifaStage.fromInt(stageType)

    // Groups without a sort value go last.
    val sortedGroups: List<GroupData>
        get() = groupFixtureInfo?.groupFixtures?.values
            ?.filterNotNull()
            ?.sortedBy { it.groupSort ?: Int.MAX_VALUE }
            ?: emptyList()
}
