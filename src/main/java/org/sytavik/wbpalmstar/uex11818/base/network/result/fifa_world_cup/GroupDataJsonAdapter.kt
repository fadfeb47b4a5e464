/*
 * Converts GroupData to and from JSON with Moshi, handing its five fields to nested adapters that
 * are obtained once from the Moshi instance. fromJson reads keys in any order and records in a bit
 * mask which fields appeared. When all five appeared it calls the constructor directly; otherwise
 * it passes the mask to Kotlin's synthetic default-argument constructor, which it finds by
 * reflection and caches in constructorRef. toJson writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GroupData>() {

    /**
     * selectName returns indices 0 to 4 in this order, and the when branches in fromJson depend on
     * that order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupCode", "groupName", "groupSort", "teams", "upcomingMatches")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "groupCode")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "groupSort")

    private val nullableListOfNullableTeamDataAdapter: JsonAdapter<List<TeamData?>?> = moshi.adapter<List<TeamData?>?>(Types.newParameterizedType(List::class.java, TeamData::class.java), emptySet(), "teams")

    private val nullableListOfNullableUpcomingMatchAdapter: JsonAdapter<List<UpcomingMatch?>?> = moshi.adapter<List<UpcomingMatch?>?>(Types.newParameterizedType(List::class.java, UpcomingMatch::class.java), emptySet(), "upcomingMatches")

    /**
     * Capacity 31 is the exact length: 21 for the prefix, 9 for GroupData and 1 for the closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(31) { append("GeneratedJsonAdapter(").append("GroupData").append(')') }

    /**
     * Filled on the first fromJson call that has a missing key and reused after that; concurrent
     * first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<GroupData>? = null

    override fun fromJson(reader: JsonReader): GroupData {
        var groupCode: String? = null
        var groupName: String? = null
        var groupSort: Int? = null
        var teams: List<TeamData?>? = null
        var upcomingMatches: List<UpcomingMatch?>? = null
        // All bits start set, and reading a field clears its bit (bit 0 for groupCode through bit
        // 4 for upcomingMatches), so a set bit means the key was absent. An explicit JSON null
        // still clears the bit, so null is passed rather than the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it fails to match, so the name is skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    groupCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    groupName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    groupSort = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    teams = nullableListOfNullableTeamDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    upcomingMatches = nullableListOfNullableUpcomingMatchAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, which means every key was seen.
        if (mask0 == 0xffffffe0.toInt()) {
            return GroupData(
                groupCode = groupCode,
                groupName = groupName,
                groupSort = groupSort,
                teams = teams,
                upcomingMatches = upcomingMatches,
            )
        } else {
            // For example, JSON with only groupCode and teams leaves 0xfffffff6, so bits 1, 2 and
            // 4 make the synthetic constructor use defaults for groupName, groupSort and
            // upcomingMatches; the marker argument is null.
            val localConstructor = this.constructorRef ?:
                GroupData::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                groupCode,
                groupName,
                groupSort,
                teams,
                upcomingMatches,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GroupData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("groupCode")
        nullableStringAdapter.toJson(writer, value.groupCode)
        writer.name("groupName")
        nullableStringAdapter.toJson(writer, value.groupName)
        writer.name("groupSort")
        nullableIntAdapter.toJson(writer, value.groupSort)
        writer.name("teams")
        nullableListOfNullableTeamDataAdapter.toJson(writer, value.teams)
        writer.name("upcomingMatches")
        nullableListOfNullableUpcomingMatchAdapter.toJson(writer, value.upcomingMatches)
        writer.endObject()
    }
}
