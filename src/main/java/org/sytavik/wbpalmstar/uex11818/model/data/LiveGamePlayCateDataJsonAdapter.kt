/*
 * Converts LiveGamePlayCateData to and from a JSON object with the keys plays, uniqueId and
 * showJackpot. Reading matches each key against a prebuilt options table and hands its value to a
 * per-type adapter taken from the supplied Moshi. The values are held in nullable locals until the
 * object closes. Only plays goes to the constructor, and the other two are assigned afterwards.
 * Writing emits all three keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class LiveGamePlayCateDataJsonAdapter(moshi: Moshi) : JsonAdapter<LiveGamePlayCateData>() {
    /**
     * The position of each name is the index that selectName returns, so reordering these names
     * would send values to the wrong branch below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("plays", "uniqueId", "showJackpot")

    private val mutableListOfLiveGamePlayDataAdapter: JsonAdapter<MutableList<LiveGamePlayData>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, LiveGamePlayData::class.java),
            emptySet(), "plays")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uniqueId")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "showJackpot")

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("LiveGamePlayCateData")
        append(')')
    }

    override fun fromJson(reader: JsonReader): LiveGamePlayCateData {
        var _reader = reader
        var plays: MutableList<LiveGamePlayData>? = null
        var uniqueId: String? = null
        var showJackpot: Boolean? = null
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
                // A known key whose JSON value is null throws here rather than storing null.
                0 -> plays = mutableListOfLiveGamePlayDataAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("plays", "plays", _reader)
                1 -> uniqueId = stringAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("uniqueId", "uniqueId", _reader)
                2 -> showJackpot = booleanAdapter.fromJson(_reader)
                    ?: throw Util.unexpectedNull("showJackpot", "showJackpot", _reader)
            }
        }
        _reader.endObject()
        // A missing plays key throws only after the whole object has been consumed.
        val _result = LiveGamePlayCateData(
            plays = plays ?: throw Util.missingProperty("plays", "plays", _reader)
        )
        // When the JSON has no uniqueId, the value the constructor set is kept, and showJackpot
        // below works the same way.
        _result.uniqueId = uniqueId ?: _result.uniqueId
        _result.showJackpot = showJackpot ?: _result.showJackpot
        return _result
    }

    override fun toJson(writer: JsonWriter, value_: LiveGamePlayCateData?) {
        // A null value is rejected, so callers must wrap the adapter with nullSafe to write JSON
        // null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("plays")
        mutableListOfLiveGamePlayDataAdapter.toJson(writer, value_.plays)
        writer.name("uniqueId")
        stringAdapter.toJson(writer, value_.uniqueId)
        writer.name("showJackpot")
        booleanAdapter.toJson(writer, value_.showJackpot)
        writer.endObject()
    }
}
