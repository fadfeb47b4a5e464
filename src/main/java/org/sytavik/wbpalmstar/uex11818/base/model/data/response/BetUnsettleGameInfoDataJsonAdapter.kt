/*
 * Converts between JSON objects with the keys turnNum and totalMoney and BetUnsettleGameInfoData.
 * Both properties are nullable Strings, so a missing key and an explicit null both yield null.
 * Because no key is required and no defaults are involved, fromJson always calls the constructor
 * directly. Unknown keys are skipped.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetUnsettleGameInfoDataJsonAdapter(moshi: Moshi) : JsonAdapter<BetUnsettleGameInfoData>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("turnNum",
                    "totalMoney")
    /**
     * A single String? adapter is shared by both properties because they have the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java,
                    emptySet(), "turnNum")

    override fun toString(): String =
            "GeneratedJsonAdapter(" + "BetUnsettleGameInfoData" + ")"

    override fun fromJson(reader: JsonReader): BetUnsettleGameInfoData {
        reader.beginObject()
        var turnNum: String? = null
        var totalMoney: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // When this key appears more than once, the last value wins. A JSON number here is
                // read as its string form by JsonReader.
                0 -> turnNum = nullableStringAdapter.fromJson(reader)
                1 -> totalMoney = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BetUnsettleGameInfoData(
                turnNum = turnNum,
                totalMoney = totalMoney
        )
    }

    override fun toJson(writer: JsonWriter, value: BetUnsettleGameInfoData?) {
        // Only a null top-level value throws. Null properties are still passed to the adapter.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("turnNum")
        nullableStringAdapter.toJson(writer, value.turnNum)
        writer.name("totalMoney")
        nullableStringAdapter.toJson(writer, value.totalMoney)
        writer.endObject()
    }
}
