/*
 * Converts FunnyGameJsonData to and from JSON with Moshi. It covers a list of GameType entries, a
 * type, a flag, two counts and a string-to-string map. Moshi resolves the list and map adapters
 * from parameterized types built with Types.newParameterizedType. Every property is nullable, so
 * fromJson tracks in one bitmask which keys appeared and copies only those onto a freshly
 * constructed object. toJson writes all six keys in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FunnyGameJsonDataJsonAdapter(moshi: Moshi) : JsonAdapter<FunnyGameJsonData>() {
    /**
     * The position of each name is the selectName index used by the when branches. The snake_case
     * names max_count and min_count are matched literally.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data", "type", "isShowNumberRange", "max_count",
            "min_count", "playCodeMap")

    /**
     * Built from MutableList and GameType, so Moshi returns a list adapter whose elements are
     * handled by the adapter it resolves for GameType.
     */
    private val nullableMutableListOfGameTypeAdapter: JsonAdapter<MutableList<FunnyGameJsonData.GameType>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, FunnyGameJsonData.GameType::class.java),
                    emptySet(), "data")

    /**
     * Reused for type, max_count and min_count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isShowNumberRange")

    /**
     * Both the map keys and the map values are read and written as strings.
     */
    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
                    emptySet(), "playCodeMap")

    override fun fromJson(reader: JsonReader): FunnyGameJsonData {
        reader.beginObject()
        // Named data1 so that the result object below can be called data.
        var data1: MutableList<FunnyGameJsonData.GameType>? = null
        var type: Int? = null
        var isShowNumberRange: Boolean? = null
        var maxCount: Int? = null
        var minCount: Int? = null
        var playCodeMap: Map<String, String>? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data1 = nullableMutableListOfGameTypeAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    type = nullableIntAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    isShowNumberRange = nullableBooleanAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    maxCount = nullableIntAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    minCount = nullableIntAdapter.fromJson(reader)
                     // Bit 4 (0x10) belongs to min_count: -1 and 0xffffffef gives 0xffffffef,
                     // which the 0x10 test below reads as present.
                     mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    playCodeMap = nullableMapOfStringStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        val data = FunnyGameJsonData()
        // Trace for {"type":2}: mask0 ends as 0xfffffffd, so only type is assigned and every other
        // property keeps its constructor value. An explicit null for any key would clear its bit
        // and overwrite that property with null.
        if ((mask0 and 0x1) == 0) {
            data.data = data1
        }
        if ((mask0 and 0x2) == 0) {
            data.type = type
        }
        if ((mask0 and 0x4) == 0) {
            data.isShowNumberRange = isShowNumberRange
        }
        if ((mask0 and 0x8) == 0) {
            data.max_count = maxCount
        }
        if ((mask0 and 0x10) == 0) {
            data.min_count = minCount
        }
        if ((mask0 and 0x20) == 0) {
            data.playCodeMap = playCodeMap
        }
        return data
    }

    override fun toJson(writer: JsonWriter, value_: FunnyGameJsonData?) {
        // A null object cannot be written here; wrap the adapter with nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        // The list goes through the same resolved adapter, so each GameType element is written by
        // the GameType adapter that Moshi holds.
        nullableMutableListOfGameTypeAdapter.toJson(writer, value_.data)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value_.type)
        writer.name("isShowNumberRange")
        nullableBooleanAdapter.toJson(writer, value_.isShowNumberRange)
        writer.name("max_count")
        nullableIntAdapter.toJson(writer, value_.max_count)
        writer.name("min_count")
        nullableIntAdapter.toJson(writer, value_.min_count)
        writer.name("playCodeMap")
        nullableMapOfStringStringAdapter.toJson(writer, value_.playCodeMap)
        writer.endObject()
    }

    override fun toString(): String {
        // Returns a fixed label for debugging; 39 only sets the builder's starting capacity.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("FunnyGameJsonData").append(')')
        }
    }
}
