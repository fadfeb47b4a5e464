/*
 * Converts a round object of four strings to GamingRoundData and back. Keys are matched in any
 * order, unknown ones are skipped, and the collected values are passed straight to the
 * constructor. One nullable String adapter serves all four fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GamingRoundDataJsonAdapter(moshi: Moshi) : JsonAdapter<GamingRoundData>() {
    public override fun toString(): String {
        return "GeneratedJsonAdapter(GamingRoundData)"
    }

    /**
     * Indexes 0 to 3 follow this order and must stay in step with the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roundNo", "tableNo", "openTime", "result")

    /**
     * Shared by roundNo, tableNo, openTime and result; the "roundNo" label does not limit its use
     * to that key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "roundNo")

    /**
     * Any of the four keys missing from the input is passed as null. For example, {"roundNo":"A1"}
     * yields GamingRoundData("A1", null, null, null), and a repeated key keeps its last value.
     */
    override fun fromJson(reader: JsonReader): GamingRoundData {
        var roundNo: String? = null
        var tableNo: String? = null
        var openTime: String? = null
        var result: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roundNo = nullableStringAdapter.fromJson(reader)
                1 -> tableNo = nullableStringAdapter.fromJson(reader)
                2 -> openTime = nullableStringAdapter.fromJson(reader)
                3 -> result = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GamingRoundData(roundNo, tableNo, openTime, result)
    }

    /**
     * All four keys are written in a fixed order, and null values are subject to the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: GamingRoundData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("roundNo")
        nullableStringAdapter.toJson(writer, value_.roundNo)
        writer.name("tableNo")
        nullableStringAdapter.toJson(writer, value_.tableNo)
        writer.name("openTime")
        nullableStringAdapter.toJson(writer, value_.openTime)
        writer.name("result")
        nullableStringAdapter.toJson(writer, value_.result)
        writer.endObject()
    }
}
