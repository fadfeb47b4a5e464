/*
 * Converts FunnyGameJsonData.GameType, which holds a title, a style number and a list of
 * PlayItems, to and from JSON with Moshi. Moshi builds the list adapter for the PlayItems element
 * type, so nested play entries pass through whatever adapter Moshi holds for that class. fromJson
 * marks each key it sees in a bitmask and copies only those onto a new GameType. toJson writes
 * title, style and items in that fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FunnyGameJsonData_GameTypeJsonAdapter(moshi: Moshi) : JsonAdapter<FunnyGameJsonData.GameType>() {
    /**
     * Indexes 0 to 2 from this list select the when branches in fromJson, so the two must change
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "style", "items")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "title")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "style")

    /**
     * The parameterized MutableList type makes Moshi produce a list adapter that delegates each
     * element to the PlayItems adapter.
     */
    private val nullableMutableListOfPlayItemsAdapter: JsonAdapter<MutableList<FunnyGameJsonData.PlayItems>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, FunnyGameJsonData.PlayItems::class.java),
                    emptySet(), "items")

    override fun fromJson(reader: JsonReader): FunnyGameJsonData.GameType {
        reader.beginObject()
        var title: String? = null
        var style: Int? = null
        var items: MutableList<FunnyGameJsonData.PlayItems>? = null
        // A cleared bit marks a property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped, including nested values, since selectName leaves
                    // an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    style = nullableIntAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    items = nullableMutableListOfPlayItemsAdapter.fromJson(reader)
                     // Clearing bit 2 (0x4) marks items as present. A JSON null list is stored as
                     // null, not as an empty list.
                     mask0 = mask0 and 0xfffffffb.toInt()
                }
            }
        }
        reader.endObject()
        val type = FunnyGameJsonData.GameType()
        // Trace for {"title":"a","style":null}: mask0 ends as 0xfffffffc, so title becomes "a",
        // style becomes null, and items keeps the constructor's value.
        if ((mask0 and 0x1) == 0) {
            type.title = title
        }
        if ((mask0 and 0x2) == 0) {
            type.style = style
        }
        if ((mask0 and 0x4) == 0) {
            type.items = items
        }
        return type
    }

    override fun toJson(writer: JsonWriter, value_: FunnyGameJsonData.GameType?) {
        // Null GameType values are rejected here; a nullSafe() wrapper is needed to write them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("style")
        nullableIntAdapter.toJson(writer, value_.style)
        writer.name("items")
        // A null items list is handed to the list adapter, which decides how the null is written.
        nullableMutableListOfPlayItemsAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(48) {
            append("GeneratedJsonAdapter(").append("FunnyGameJsonData.GameType").append(')')
        }
    }
}
