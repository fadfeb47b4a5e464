/*
 * Reads and writes LiveGamePlayItemData as a JSON object with twelve keys through Moshi. Child
 * adapters for Int, String, PlayItemModeType, PlayItemShapeType, List<String> and Boolean are
 * fetched once at construction, and each is shared by every field of its type. fromJson gathers
 * values into locals, skips unknown keys and constructs the item from duplicateCountInCombination
 * alone. It then copies in the other eleven fields only when their keys were present. toJson
 * writes all twelve keys in the same order as the option list.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.PlayItemModeType
import org.sytavik.wbpalmstar.uex11818.base.model.data.bet.PlayItemShapeType

internal class LiveGamePlayItemDataJsonAdapter(moshi: Moshi) : JsonAdapter<LiveGamePlayItemData>()
        {
    /**
     * Index order here drives the when in fromJson: duplicateCountInCombination is 0 and
     * mostAmount is 11, so inserting or moving a name means renumbering every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("duplicateCountInCombination",
            "title",
            "remark",
            "mode",
            "shape",
            "contents",
            "contentsOfLine",
            "isMultipleChoice",
            "isNeedCambK",
            "containedOdds",
            "leastAmount",
            "mostAmount")

    /**
     * Shared by duplicateCountInCombination, contentsOfLine, leastAmount and mostAmount.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "duplicateCountInCombination")

    /**
     * Shared by title and remark.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "title")

    private val playItemModeTypeAdapter: JsonAdapter<PlayItemModeType> =
            moshi.adapter(PlayItemModeType::class.java, emptySet(), "mode")

    private val playItemShapeTypeAdapter: JsonAdapter<PlayItemShapeType> =
            moshi.adapter(PlayItemShapeType::class.java, emptySet(), "shape")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "contents")

    /**
     * Shared by isMultipleChoice, isNeedCambK and containedOdds.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isMultipleChoice")

    override fun fromJson(reader: JsonReader): LiveGamePlayItemData {
        reader.beginObject()
        var _v0: Int? = null
        var _v1: String? = null
        var _v2: String? = null
        var _v3: PlayItemModeType? = null
        var _v4: PlayItemShapeType? = null
        var _v5: List<String>? = null
        var _v6: Int? = null
        var _v7: Boolean? = null
        var _v8: Boolean? = null
        var _v9: Boolean? = null
        var _v10: Int? = null
        var _v11: Int? = null
        // Each pass consumes one name and its value; a repeated key overwrites the earlier value,
        // since the local is simply reassigned.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected for every key, including those that are
                // optional when absent.
                0 -> _v0 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("duplicateCountInCombination",
                        "duplicateCountInCombination", reader)
                1 -> _v1 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("title", "title", reader)
                2 -> _v2 = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("remark", "remark", reader)
                3 -> _v3 = playItemModeTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mode", "mode", reader)
                4 -> _v4 = playItemShapeTypeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("shape", "shape", reader)
                5 -> _v5 = listOfStringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contents", "contents", reader)
                6 -> _v6 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("contentsOfLine", "contentsOfLine", reader)
                7 -> _v7 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isMultipleChoice", "isMultipleChoice", reader)
                8 -> _v8 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isNeedCambK", "isNeedCambK", reader)
                9 -> _v9 = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("containedOdds", "containedOdds", reader)
                10 -> _v10 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("leastAmount", "leastAmount", reader)
                11 -> _v11 = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mostAmount", "mostAmount", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name keeps the reader positioned at the
                    // next key, and any nested object or array is consumed whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // duplicateCountInCombination falls back to 1 when its key is absent, matching the
        // constructor default. The other fields are set on the built object afterwards, so an
        // absent key leaves the value the object already had.
        val _result = LiveGamePlayItemData(
                duplicateCountInCombination = _v0 ?: 1
        )
        _v1?.let { _result.title = it }
        _v2?.let { _result.remark = it }
        _v3?.let { _result.mode = it }
        _v4?.let { _result.shape = it }
        _v5?.let { _result.contents = it }
        _v6?.let { _result.contentsOfLine = it }
        _v7?.let { _result.isMultipleChoice = it }
        _v8?.let { _result.isNeedCambK = it }
        _v9?.let { _result.containedOdds = it }
        _v10?.let { _result.leastAmount = it }
        _v11?.let { _result.mostAmount = it }
        return _result
    }

    /**
     * Writes all twelve properties unconditionally, so reading and then writing turns absent keys
     * into explicit ones; a null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: LiveGamePlayItemData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("duplicateCountInCombination")
        intAdapter.toJson(writer, value_.duplicateCountInCombination)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("remark")
        stringAdapter.toJson(writer, value_.remark)
        writer.name("mode")
        playItemModeTypeAdapter.toJson(writer, value_.mode)
        writer.name("shape")
        playItemShapeTypeAdapter.toJson(writer, value_.shape)
        writer.name("contents")
        listOfStringAdapter.toJson(writer, value_.contents)
        writer.name("contentsOfLine")
        intAdapter.toJson(writer, value_.contentsOfLine)
        writer.name("isMultipleChoice")
        booleanAdapter.toJson(writer, value_.isMultipleChoice)
        writer.name("isNeedCambK")
        booleanAdapter.toJson(writer, value_.isNeedCambK)
        writer.name("containedOdds")
        booleanAdapter.toJson(writer, value_.containedOdds)
        writer.name("leastAmount")
        intAdapter.toJson(writer, value_.leastAmount)
        writer.name("mostAmount")
        intAdapter.toJson(writer, value_.mostAmount)
        writer.endObject()
    }

    /**
     * Capacity 42 fits the result exactly: 21 prefix characters, 20 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(")
        append("LiveGamePlayItemData")
        append(')')
    }
}
