/*
 * Converts FunnyGameDetailDataItem to and from a JSON object with eleven fixed keys, using Moshi.
 * The constructor asks the Moshi instance for one delegate adapter per value type, and fromJson
 * and toJson send each key through the matching delegate. Reading starts from an object built by
 * the no-argument constructor and overwrites only what the JSON supplies. Nullable fields are
 * gated by a presence bitmask and non-null fields by a null check. Writing emits every key in the
 * same order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FunnyGameDetailDataItemJsonAdapter(moshi: Moshi) : JsonAdapter<FunnyGameDetailDataItem>() {
    /**
     * Each name's position in this list is the index selectName returns, so the when branches in
     * fromJson must keep the same order; for example "page" is index 4 and "chipBetAmount" is
     * index 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("playCateCode", "playCode", "position",
            "lineCount", "page", "area", "isRunFlick", "isFlick", "chipNum", "chipAmount", "chipBetAmount")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "playCateCode")

    /**
     * Shared by position and lineCount; a JSON null is accepted and passed through as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "position")

    /**
     * Shared by page, area and chipNum. Because these fields cannot hold null, fromJson turns any
     * null this adapter returns into an unexpectedNull exception.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "page")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isRunFlick")

    /**
     * Reads both chipAmount and chipBetAmount.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "chipAmount")

    /**
     * Values are gathered in locals and the item is built only after endObject, so a delegate
     * failure or an unexpectedNull exception returns no item at all.
     */
    override fun fromJson(reader: JsonReader): FunnyGameDetailDataItem {
        reader.beginObject()
        var playCateCode: String? = null
        var playCode: String? = null
        var position: Int? = null
        var lineCount: Int? = null
        var page: Int? = null
        var area: Int? = null
        var isRunFlick: Boolean? = null
        var isFlick: Boolean? = null
        var chipNum: Int? = null
        var chipAmount: Long? = null
        var chipBetAmount: Long? = null
        // A cleared bit marks a nullable property that was present in the JSON
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume a name it cannot match, so the name is skipped
                    // here along with its whole value, whether that value is nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    playCateCode = nullableStringAdapter.fromJson(reader)
                     // Clearing bit 0 records that playCateCode appeared, even if its value was
                     // null; mask0 goes from -1 to 0xfffffffe.
                     mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    playCode = nullableStringAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    position = nullableIntAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    lineCount = nullableIntAdapter.fromJson(reader)
                     mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null throws here instead of being stored. An absent key leaves the
                    // local null, which the fallback below treats as missing.
                    page = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                }
                5 -> {
                    area = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("area", "area", reader)
                }
                6 -> {
                    isRunFlick = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isRunFlick",
                            "isRunFlick", reader)
                }
                7 -> {
                    isFlick = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFlick", "isFlick", reader)
                }
                8 -> {
                    chipNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chipNum", "chipNum", reader)
                }
                9 -> {
                    chipAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chipAmount",
                            "chipAmount", reader)
                }
                10 -> {
                    chipBetAmount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chipBetAmount",
                            "chipBetAmount", reader)
                }
            }
        }
        reader.endObject()
        val item = FunnyGameDetailDataItem()
        // Trace for {"playCode":null}: mask0 ends as 0xfffffffd, so only the 0x2 test passes and
        // playCode is set to null, while playCateCode, position and lineCount keep the
        // constructor's values.
        if ((mask0 and 0x1) == 0) {
            item.playCateCode = playCateCode
        }
        if ((mask0 and 0x2) == 0) {
            item.playCode = playCode
        }
        if ((mask0 and 0x4) == 0) {
            item.position = position
        }
        if ((mask0 and 0x8) == 0) {
            item.lineCount = lineCount
        }
        // Non-null fields need no mask: a null local can only mean the key was missing, so the
        // constructor's value is kept.
        item.page = page ?: item.page
        item.area = area ?: item.area
        item.isRunFlick = isRunFlick ?: item.isRunFlick
        item.isFlick = isFlick ?: item.isFlick
        item.chipNum = chipNum ?: item.chipNum
        item.chipAmount = chipAmount ?: item.chipAmount
        item.chipBetAmount = chipBetAmount ?: item.chipBetAmount
        return item
    }

    override fun toJson(writer: JsonWriter, value_: FunnyGameDetailDataItem?) {
        // A null item cannot be written as an object; callers that need to write nulls wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Nullable fields are passed as they are, so writing a null is left to the delegate and
        // the writer.
        writer.name("playCateCode")
        nullableStringAdapter.toJson(writer, value_.playCateCode)
        writer.name("playCode")
        nullableStringAdapter.toJson(writer, value_.playCode)
        writer.name("position")
        nullableIntAdapter.toJson(writer, value_.position)
        writer.name("lineCount")
        nullableIntAdapter.toJson(writer, value_.lineCount)
        writer.name("page")
        intAdapter.toJson(writer, value_.page)
        writer.name("area")
        intAdapter.toJson(writer, value_.area)
        writer.name("isRunFlick")
        booleanAdapter.toJson(writer, value_.isRunFlick)
        writer.name("isFlick")
        booleanAdapter.toJson(writer, value_.isFlick)
        writer.name("chipNum")
        intAdapter.toJson(writer, value_.chipNum)
        writer.name("chipAmount")
        longAdapter.toJson(writer, value_.chipAmount)
        writer.name("chipBetAmount")
        longAdapter.toJson(writer, value_.chipBetAmount)
        writer.endObject()
    }

    override fun toString(): String {
        // Returns a fixed label for debugging; 45 only pre-sizes the builder and does not limit
        // the text.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("FunnyGameDetailDataItem").append(')')
        }
    }
}
