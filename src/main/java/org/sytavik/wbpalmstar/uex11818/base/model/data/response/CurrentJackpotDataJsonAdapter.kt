/*
 * Converts CurrentJackpotData to and from a JSON object with the keys turnNum and jackpot, both
 * optional and nullable. fromJson skips unknown keys and passes what it read to the constructor,
 * so an absent key and a null key both give null. toJson writes both keys in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class CurrentJackpotDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentJackpotData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("turnNum", "jackpot")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "turnNum")

    /**
     * Uses the boxed Double type so that a JSON null reads as null instead of failing;
     * {"turnNum":"5","jackpot":null} gives jackpot = null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "jackpot")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CurrentJackpotData").append(')') }

    override fun fromJson(reader: JsonReader): CurrentJackpotData {
        reader.beginObject()
        var turnNum: String? = null
        var jackpot: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> turnNum = nullableStringAdapter.fromJson(reader)
                1 -> jackpot = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CurrentJackpotData(
            turnNum = turnNum,
            jackpot = jackpot,
        )
    }

    /**
     * Null input throws; wrap the adapter with nullSafe() to write null.
     */
    override fun toJson(writer: JsonWriter, value_: CurrentJackpotData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("turnNum")
        nullableStringAdapter.toJson(writer, value_.turnNum)
        writer.name("jackpot")
        nullableDoubleAdapter.toJson(writer, value_.jackpot)
        writer.endObject()
    }
}
