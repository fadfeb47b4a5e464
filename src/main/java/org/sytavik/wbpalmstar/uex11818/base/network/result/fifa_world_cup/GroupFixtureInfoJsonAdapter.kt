/*
 * Reads and writes GroupFixtureInfo as a JSON object with the single key groupFixtures, whose
 * value goes through a Moshi map adapter from String to nullable GroupData. fromJson tracks in bit
 * 0 of mask0 whether that key appeared. If it did, the constructor is called directly; otherwise
 * the cached reflective default-argument constructor is used, so the property's default applies.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GroupFixtureInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GroupFixtureInfo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("groupFixtures")

    private val nullableMapOfStringNullableGroupDataAdapter: JsonAdapter<Map<String, GroupData?>?> = moshi.adapter<Map<String, GroupData?>?>(Types.newParameterizedType(Map::class.java, String::class.java, GroupData::class.java), emptySet(), "groupFixtures")

    /**
     * 38 is 21 for the prefix, plus 16 for GroupFixtureInfo, plus 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(38) { append("GeneratedJsonAdapter(").append("GroupFixtureInfo").append(')') }

    @Volatile
    private var constructorRef: Constructor<GroupFixtureInfo>? = null

    override fun fromJson(reader: JsonReader): GroupFixtureInfo {
        var groupFixtures: Map<String, GroupData?>? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and both their name and value are skipped; a repeated
            // groupFixtures key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    groupFixtures = nullableMapOfStringNullableGroupDataAdapter.fromJson(reader)
                    // Assigning instead of and-ing gives the same result here because bit 0 is the
                    // only field bit.
                    mask0 = 0xfffffffe.toInt()
                }
                else -> {}
            }
        }
        reader.endObject()
        if (mask0 == 0xfffffffe.toInt()) {
            return GroupFixtureInfo(
                groupFixtures = groupFixtures,
            )
        } else {
            // Reached only for an object without groupFixtures, such as {}, where mask0 stays -1
            // and every bit asks for a default.
            val localConstructor = this.constructorRef ?:
                GroupFixtureInfo::class.java.getDeclaredConstructor(
                    Map::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                groupFixtures,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: GroupFixtureInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("groupFixtures")
        nullableMapOfStringNullableGroupDataAdapter.toJson(writer, value.groupFixtures)
        writer.endObject()
    }
}
