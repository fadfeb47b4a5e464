/*
 * Reads and writes OddsChangesData as a JSON object with the single key playOddsList. The list,
 * and each element in it, is handled by adapters obtained from the Moshi instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OddsChangesDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OddsChangesData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("playOddsList")

    /**
     * Types.newParameterizedType describes List<PlayOddsData>, so Moshi supplies a list adapter
     * whose elements go through the PlayOddsData adapter.
     */
    private val nullableListOfPlayOddsDataAdapter: JsonAdapter<List<PlayOddsData>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PlayOddsData::class.java),
        emptySet(), "playOddsList")

    override fun fromJson(reader: JsonReader): OddsChangesData {
        var playOddsList: List<PlayOddsData>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing key and an explicit null both leave playOddsList null; a repeated key
                // keeps its last value.
                0 -> playOddsList = nullableListOfPlayOddsDataAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OddsChangesData(
            playOddsList = playOddsList
        )
    }

    override fun toJson(writer: JsonWriter, value_: OddsChangesData?) {
        // Null input is refused; wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("playOddsList")
        nullableListOfPlayOddsDataAdapter.toJson(writer, value_.playOddsList)
        writer.endObject()
    }

    /**
     * 37 = 21 prefix characters + 15 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("OddsChangesData").append(')')
    }
}
