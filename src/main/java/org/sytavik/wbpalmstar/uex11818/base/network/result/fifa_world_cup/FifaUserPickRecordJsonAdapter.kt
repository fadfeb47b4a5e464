/*
 * Converts FifaUserPickRecord to and from JSON objects with Moshi, sharing one delegate adapter
 * per value type (String, Long, Int) across all fields. fromJson matches keys by index against the
 * options table, records which keys appeared in a bit mask, and then builds the record through
 * either the plain constructor or a cached defaults constructor found by reflection. toJson writes
 * all fifteen keys in a fixed order. The only state shared between calls is the cached
 * constructor, filled on first use.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only here, to look up the three delegate adapters.
 */
class FifaUserPickRecordJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaUserPickRecord>() {

    /**
     * Name order fixes the indexes selectName returns (0 is orderNo, 14 is awayScore); reordering
     * these without the when branches stores values in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo", "matchId", "homeName", "awayName",
        "leagueId", "pickSide", "userId", "status", "addTime", "homeIcon", "awayIcon", "homeEnSortName",
        "awayEnSortName", "homeScore", "awayScore")

    /**
     * Shared by all ten String fields; a JSON null reads as null instead of failing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "orderNo")

    /**
     * The boxed Long type lets userId and addTime hold null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "userId")

    /**
     * The boxed Int type lets status, homeScore and awayScore stay null when missing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "status")

    @Volatile
    private var constructorRef: Constructor<FifaUserPickRecord>? = null

    override fun fromJson(reader: JsonReader): FifaUserPickRecord {
        var orderNo: String? = null
        var matchId: String? = null
        var homeName: String? = null
        var awayName: String? = null
        var leagueId: String? = null
        var pickSide: String? = null
        var userId: Long? = null
        var status: Int? = null
        var addTime: Long? = null
        var homeIcon: String? = null
        var awayIcon: String? = null
        var homeEnSortName: String? = null
        var awayEnSortName: String? = null
        var homeScore: Int? = null
        var awayScore: Int? = null
        // Starts with all bits set; each key read clears its own bit, so set bits among the low
        // fifteen mark keys absent from the JSON.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    orderNo = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    matchId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    homeName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    awayName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    leagueId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    pickSide = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    userId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }

                7 -> {
                    // A code outside 0–3 is kept as is here; statusEnum later maps it to null.
                    status = nullableIntAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }

                8 -> {
                    addTime = nullableLongAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }

                9 -> {
                    homeIcon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 512.inv()
                }

                10 -> {
                    awayIcon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }

                11 -> {
                    homeEnSortName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }

                12 -> {
                    awayEnSortName = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }

                13 -> {
                    homeScore = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8192.inv()
                }

                14 -> {
                    awayScore = nullableIntAdapter.fromJson(reader)
                    mask = mask and 16384.inv()
                }

            }
        }
        reader.endObject()
        // -32768 has bits 0–14 clear and every higher bit set, meaning all fifteen keys were
        // present, so no defaults are needed.
        if (mask == (-32768).toInt()) {
            return FifaUserPickRecord(orderNo, matchId, homeName, awayName, leagueId, pickSide, userId, status, addTime, homeIcon, awayIcon,
                homeEnSortName, awayEnSortName, homeScore, awayScore)
        } else {
            // Reads the volatile field once, so the null check and the call use the same value.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The fifteen boxed property types come first, then the Int mask and the marker
                // type that select Kotlin's defaults constructor.
                localConstructor = FifaUserPickRecord::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Long::class.javaObjectType, Int::class.javaObjectType, Long::class.javaObjectType,
                    String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            }
            // Each set mask bit makes that parameter take its declared default. Example: JSON
            // lacking only status leaves bit 128 set, so mask is -32768 or 128 = -32640 and status
            // becomes null; the trailing null fills the marker slot.
            return localConstructor!!.newInstance(orderNo, matchId, homeName, awayName, leagueId,
                pickSide, userId, status, addTime, homeIcon, awayIcon, homeEnSortName, awayEnSortName,
                homeScore, awayScore, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FifaUserPickRecord?) {
        // A null record is refused; callers that need null must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Names are written even for null values, in the same order as the options table; the
            // writer's serializeNulls setting decides whether null entries appear in the output.
            writer.beginObject()
            writer.name("orderNo")
            nullableStringAdapter.toJson(writer, value.orderNo)
            writer.name("matchId")
            nullableStringAdapter.toJson(writer, value.matchId)
            writer.name("homeName")
            nullableStringAdapter.toJson(writer, value.homeName)
            writer.name("awayName")
            nullableStringAdapter.toJson(writer, value.awayName)
            writer.name("leagueId")
            nullableStringAdapter.toJson(writer, value.leagueId)
            writer.name("pickSide")
            nullableStringAdapter.toJson(writer, value.pickSide)
            writer.name("userId")
            nullableLongAdapter.toJson(writer, value.userId)
            writer.name("status")
            nullableIntAdapter.toJson(writer, value.status)
            writer.name("addTime")
            nullableLongAdapter.toJson(writer, value.addTime)
            writer.name("homeIcon")
            nullableStringAdapter.toJson(writer, value.homeIcon)
            writer.name("awayIcon")
            nullableStringAdapter.toJson(writer, value.awayIcon)
            writer.name("homeEnSortName")
            nullableStringAdapter.toJson(writer, value.homeEnSortName)
            writer.name("awayEnSortName")
            nullableStringAdapter.toJson(writer, value.awayEnSortName)
            writer.name("homeScore")
            nullableIntAdapter.toJson(writer, value.homeScore)
            writer.name("awayScore")
            nullableIntAdapter.toJson(writer, value.awayScore)
            writer.endObject()
        }
    }

    override fun toString(): String = "GeneratedJsonAdapter(FifaUserPickRecord)"
}
