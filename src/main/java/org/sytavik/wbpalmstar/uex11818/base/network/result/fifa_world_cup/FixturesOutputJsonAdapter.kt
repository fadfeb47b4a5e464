/*
 * Converts FixturesOutput to and from JSON through Moshi, with one nullable delegate adapter per
 * property. fromJson matches each key by its index in a fixed option list, passes the value to
 * that field's adapter, and builds the object after the closing brace. toJson writes all six names
 * in that same order. The option list and the when branches must stay aligned.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FixturesOutputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FixturesOutput>() {

    /**
     * selectName returns the position in this list, from 0 for stageType to 5 for
     * worldCupStartTime, so reordering it means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "stageType", "stageCode",
        "groupFixtureInfo", "knockoutFixtureInfo",
        "liveFixtures", "worldCupStartTime",
    )

    /**
     * The boxed Integer type is used so that a JSON null decodes to null instead of being rejected
     * as a primitive.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "stageType")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "stageCode")
    private val nullableGroupFixtureInfoAdapter: JsonAdapter<GroupFixtureInfo?> =
        moshi.adapter(GroupFixtureInfo::class.java, emptySet(), "groupFixtureInfo")
    private val nullableKnockoutFixtureInfoAdapter: JsonAdapter<KnockoutFixtureInfo?> =
        moshi.adapter(KnockoutFixtureInfo::class.java, emptySet(), "knockoutFixtureInfo")
    /**
     * The list type is parameterized with LiveFixture so that each element goes through
     * LiveFixture's own adapter.
     */
    private val nullableListOfNullableLiveFixtureAdapter: JsonAdapter<List<LiveFixture?>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, LiveFixture::class.java),
            emptySet(), "liveFixtures",
        )
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "worldCupStartTime")

    override fun fromJson(reader: JsonReader): FixturesOutput {
        // Locals start as null, so any key absent from the object leaves its property null.
        var stageType: Int? = null
        var stageCode: String? = null
        var groupFixtureInfo: GroupFixtureInfo? = null
        var knockoutFixtureInfo: KnockoutFixtureInfo? = null
        var liveFixtures: List<LiveFixture?>? = null
        var worldCupStartTime: Long? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one. For example,
            // {"stageType":2,"x":true} yields stageType 2, skips x, and leaves the rest null.
            when (reader.selectName(options)) {
                0 -> stageType = nullableIntAdapter.fromJson(reader)
                1 -> stageCode = nullableStringAdapter.fromJson(reader)
                2 -> groupFixtureInfo = nullableGroupFixtureInfoAdapter.fromJson(reader)
                3 -> knockoutFixtureInfo = nullableKnockoutFixtureInfoAdapter.fromJson(reader)
                4 -> liveFixtures = nullableListOfNullableLiveFixtureAdapter.fromJson(reader)
                5 -> worldCupStartTime = nullableLongAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return FixturesOutput(
            stageType = stageType,
            stageCode = stageCode,
            groupFixtureInfo = groupFixtureInfo,
            knockoutFixtureInfo = knockoutFixtureInfo,
            liveFixtures = liveFixtures,
            worldCupStartTime = worldCupStartTime,
        )
    }

    override fun toJson(writer: JsonWriter, value: FixturesOutput?) {
        // A null top-level value is refused here, so callers must wrap the adapter with nullSafe()
        // to write one.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each name is written even when its value is null, and whether that pair survives depends
        // on the writer's serializeNulls setting.
        writer.name("stageType"); nullableIntAdapter.toJson(writer, value.stageType)
        writer.name("stageCode"); nullableStringAdapter.toJson(writer, value.stageCode)
        writer.name("groupFixtureInfo"); nullableGroupFixtureInfoAdapter.toJson(writer, value.groupFixtureInfo)
        writer.name("knockoutFixtureInfo"); nullableKnockoutFixtureInfoAdapter.toJson(writer, value.knockoutFixtureInfo)
        writer.name("liveFixtures"); nullableListOfNullableLiveFixtureAdapter.toJson(writer, value.liveFixtures)
        writer.name("worldCupStartTime"); nullableLongAdapter.toJson(writer, value.worldCupStartTime)
        writer.endObject()
    }

    override fun toString() = "GeneratedJsonAdapter(${"FixturesOutput"})"
}
