/*
 * Reads and writes LiveGamePlayData as a JSON object through Moshi. Child adapters for the
 * subPlays list, the title string and the four boolean flags are fetched once from the Moshi
 * instance at construction. fromJson collects each recognised key into a local and builds the
 * object from subPlays. It then assigns the remaining fields only if their keys appeared. toJson
 * writes all six keys back in a fixed order, and unknown keys are skipped on input.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class LiveGamePlayDataJsonAdapter(moshi: Moshi) : JsonAdapter<LiveGamePlayData>() {
    /**
     * The position of each name here is the index selectName returns, so the branches in fromJson
     * must follow the same order; for example "showOdds" sits at 2 and lands in _v2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("subPlays",
            "title",
            "showOdds",
            "showLuckyPick",
            "showPrizeButton",
            "showAllCombination")

    private val listOfLiveGameSubPlayDataAdapter: JsonAdapter<List<LiveGameSubPlayData>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            LiveGameSubPlayData::class.java), emptySet(), "subPlays")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    /**
     * One instance is shared by all four flag fields: showOdds, showLuckyPick, showPrizeButton and
     * showAllCombination.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "showOdds")

    override fun fromJson(reader: JsonReader): LiveGamePlayData {
        reader.beginObject()
        var _v0: List<LiveGameSubPlayData>? = null
        var _v1: String? = null
        var _v2: Boolean? = null
        var _v3: Boolean? = null
        var _v4: Boolean? = null
        var _v5: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present with a JSON null throws for every field, even the optional
                // ones; only an absent key leaves its local null.
                0 -> _v0 = listOfLiveGameSubPlayDataAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("subPlays", "subPlays", reader)
                1 -> _v1 = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("title", "title", reader)
                2 -> _v2 = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showOdds", "showOdds", reader)
                3 -> _v3 = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showLuckyPick", "showLuckyPick", reader)
                4 -> _v4 = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showPrizeButton", "showPrizeButton", reader)
                5 -> _v5 = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("showAllCombination", "showAllCombination",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // subPlays is the only value the constructor needs, so its absence throws missingProperty.
        // The other fields are applied afterwards only when present, so an absent key keeps
        // whatever value the object had after construction.
        val _result = LiveGamePlayData(
                subPlays = _v0 ?: throw Util.missingProperty("subPlays", "subPlays", reader)
        )
        _v1?.let { _result.title = it }
        _v2?.let { _result.showOdds = it }
        _v3?.let { _result.showLuckyPick = it }
        _v4?.let { _result.showPrizeButton = it }
        _v5?.let { _result.showAllCombination = it }
        return _result
    }

    /**
     * Writes every property, title and all flags included, whether or not they were in the input;
     * a null value throws instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: LiveGamePlayData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("subPlays")
        listOfLiveGameSubPlayDataAdapter.toJson(writer, value_.subPlays)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("showOdds")
        booleanAdapter.toJson(writer, value_.showOdds)
        writer.name("showLuckyPick")
        booleanAdapter.toJson(writer, value_.showLuckyPick)
        writer.name("showPrizeButton")
        booleanAdapter.toJson(writer, value_.showPrizeButton)
        writer.name("showAllCombination")
        booleanAdapter.toJson(writer, value_.showAllCombination)
        writer.endObject()
    }

    /**
     * Capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("LiveGamePlayData")
        append(')')
    }
}
