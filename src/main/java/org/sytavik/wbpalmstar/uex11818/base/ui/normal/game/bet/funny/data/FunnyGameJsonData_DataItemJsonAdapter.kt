/*
 * Converts FunnyGameJsonData.DataItem, which holds two nullable strings (playCateCode and
 * playCode), to and from JSON with Moshi. One string adapter serves both keys. fromJson records
 * which keys are present in a two-bit mask and copies only those onto a new DataItem. toJson
 * always writes both keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FunnyGameJsonData_DataItemJsonAdapter(moshi: Moshi) : JsonAdapter<FunnyGameJsonData.DataItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("playCateCode", "playCode")

    /**
     * Shared by both keys, so either key may hold a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "playCateCode")

    override fun fromJson(reader: JsonReader): FunnyGameJsonData.DataItem {
        reader.beginObject()
        var playCateCode: String? = null
        var playCode: String? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is not consumed by selectName, so the name and its value
                    // are skipped explicitly.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    playCateCode = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    playCode = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        val item = FunnyGameJsonData.DataItem()
        // Example: {"playCode":"x"} clears only bit 1, so playCateCode keeps the constructor's
        // value. A key given as null still clears its bit and sets the property to null.
        if ((mask0 and 0x1) == 0) {
            item.playCateCode = playCateCode
        }
        if ((mask0 and 0x2) == 0) {
            item.playCode = playCode
        }
        return item
    }

    override fun toJson(writer: JsonWriter, value_: FunnyGameJsonData.DataItem?) {
        // Writing a null DataItem needs a nullSafe() wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playCateCode")
        nullableStringAdapter.toJson(writer, value_.playCateCode)
        writer.name("playCode")
        nullableStringAdapter.toJson(writer, value_.playCode)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("FunnyGameJsonData.DataItem").append(')')
        }
    }
}
