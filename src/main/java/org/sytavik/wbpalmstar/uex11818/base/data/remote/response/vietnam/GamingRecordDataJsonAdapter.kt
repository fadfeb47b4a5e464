/*
 * Reads and writes GamingRecordData as an object holding one list under "gamingRoundList", handing
 * each element to the adapter Moshi supplies for GamingRoundData. The value goes straight into the
 * constructor, so there is no separate presence tracking.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GamingRecordDataJsonAdapter(moshi: Moshi) : JsonAdapter<GamingRecordData>() {
    public override fun toString(): String {
        return "GeneratedJsonAdapter(GamingRecordData)"
    }

    private val options: JsonReader.Options = JsonReader.Options.of("gamingRoundList")

    /**
     * A parameterized List type makes Moshi produce a list adapter that hands each element to the
     * GamingRoundData adapter.
     */
    private val nullableListOfGamingRoundDataAdapter: JsonAdapter<List<GamingRoundData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, GamingRoundData::class.java),
                    emptySet(), "gamingRoundList")

    override fun fromJson(reader: JsonReader): GamingRecordData {
        var gamingRoundList: List<GamingRoundData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Without a presence flag, a missing key and an explicit null both end up as null
                // in the constructor call. If the key repeats, the last value is kept.
                0 -> gamingRoundList = nullableListOfGamingRoundDataAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GamingRecordData(gamingRoundList)
    }

    /**
     * A null GamingRecordData throws; wrap the adapter with nullSafe() to emit JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value_: GamingRecordData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gamingRoundList")
        nullableListOfGamingRoundDataAdapter.toJson(writer, value_.gamingRoundList)
        writer.endObject()
    }
}
