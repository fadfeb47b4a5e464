/*
 * Converts FifaWorldCupFixturesDetail to and from a JSON object with thirteen nullable fields. The
 * options table maps each JSON name to an index. fromJson reads each field through one of three
 * shared nullable adapters and records in a bit mask which names appeared. The mask then decides
 * whether the plain constructor or the default-argument constructor builds the result. toJson
 * writes the same thirteen names back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupFixturesDetailJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FifaWorldCupFixturesDetail>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson and the mask bits (bit n for index n) depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("groupCode",
        "groupName", "matchId", "startTime", "homeName", "homeIcon", "awayName", "awayIcon",
        "status", "ftScore", "tag", "homeEnSortName", "awayEnSortName")

    /**
     * One adapter serves all nine String fields; the name passed is only the one used in its
     * lookup.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "groupCode")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        emptySet(), "startTime")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "status")

    /**
     * Lazily cached constructor with default arguments; it is looked up only when some JSON name
     * was missing and is reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupFixturesDetail>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupFixturesDetail").append(')')
    }

    override fun fromJson(reader: JsonReader): FifaWorldCupFixturesDetail {
        var groupCode: String? = null
        var groupName: String? = null
        var matchId: String? = null
        var startTime: Long? = null
        var homeName: String? = null
        var homeIcon: String? = null
        var awayName: String? = null
        var awayIcon: String? = null
        var status: Int? = null
        var ftScore: String? = null
        var tag: Int? = null
        var homeEnSortName: String? = null
        var awayEnSortName: String? = null
        // All bits start set, and each field read clears its own bit, so a bit still set at the
        // end marks a name that never appeared in the JSON.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A duplicate name runs its branch again: the later value overwrites the earlier one
            // and the bit stays cleared.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Names outside the options table are dropped together with their values,
                    // however nested those values are.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the field becomes null
                    // instead of taking its declared default.
                    groupCode = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }
                1 -> {
                    groupName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    matchId = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    startTime = this.nullableLongAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    homeName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    homeIcon = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    awayName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    awayIcon = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                8 -> {
                    status = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    ftScore = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    tag = this.nullableIntAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    homeEnSortName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    awayEnSortName = this.nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
            }
        }
        reader.endObject()
        // 0xffffe000 is -1 with the low thirteen bits cleared, meaning all thirteen names were
        // present, so every argument is known and no defaults are needed.
        if (mask == 0xffffe000.toInt()) {
            return FifaWorldCupFixturesDetail(groupCode, groupName, matchId, startTime, homeName,
                homeIcon, awayName, awayIcon, status, ftScore, tag, homeEnSortName, awayEnSortName)
        }
        // Reads the volatile field once, so the null check and the later call use the same
        // reference.
        var localConstructorRef: Constructor<FifaWorldCupFixturesDetail>? = this.constructorRef
        if (localConstructorRef == null) {
            // Kotlin's default-argument constructor takes the thirteen parameters, then an int
            // mask and a marker; the marker argument is passed as null.
            localConstructorRef = FifaWorldCupFixturesDetail::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                Int::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructorRef
        }
        // Example: if only groupCode and matchId arrive, mask is -1 and not 1 and not 4, which is
        // 0xfffffffa. Bits 1, 3 and 5 to 12 stay set, so those eleven parameters take their
        // defaults.
        return localConstructorRef.newInstance(groupCode, groupName, matchId, startTime, homeName,
            homeIcon, awayName, awayIcon, status, ftScore, tag, homeEnSortName, awayEnSortName, mask,
            null)
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupFixturesDetail?) {
        if (value_ == null) {
            // A null object cannot be written as an object here, so callers that need null must
            // wrap the adapter with nullSafe.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null field values go through the writer's own null handling, so whether a null key is
        // emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("groupCode")
        this.nullableStringAdapter.toJson(writer, value_.groupCode)
        writer.name("groupName")
        this.nullableStringAdapter.toJson(writer, value_.groupName)
        writer.name("matchId")
        this.nullableStringAdapter.toJson(writer, value_.matchId)
        writer.name("startTime")
        this.nullableLongAdapter.toJson(writer, value_.startTime)
        writer.name("homeName")
        this.nullableStringAdapter.toJson(writer, value_.homeName)
        writer.name("homeIcon")
        this.nullableStringAdapter.toJson(writer, value_.homeIcon)
        writer.name("awayName")
        this.nullableStringAdapter.toJson(writer, value_.awayName)
        writer.name("awayIcon")
        this.nullableStringAdapter.toJson(writer, value_.awayIcon)
        writer.name("status")
        this.nullableIntAdapter.toJson(writer, value_.status)
        writer.name("ftScore")
        this.nullableStringAdapter.toJson(writer, value_.ftScore)
        writer.name("tag")
        this.nullableIntAdapter.toJson(writer, value_.tag)
        writer.name("homeEnSortName")
        this.nullableStringAdapter.toJson(writer, value_.homeEnSortName)
        writer.name("awayEnSortName")
        this.nullableStringAdapter.toJson(writer, value_.awayEnSortName)
        writer.endObject()
    }
}
