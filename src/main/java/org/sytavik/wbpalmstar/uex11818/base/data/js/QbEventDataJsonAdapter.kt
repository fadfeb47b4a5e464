/*
 * Converts QbEventData to and from a JSON object with Moshi. The options list fixes a numeric
 * index for each key, and fromJson's branches assign fields by that index. Reading fills one local
 * per field, then builds the data class once the object ends. Writing emits all eight keys in a
 * fixed order through three shared value adapters.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.js

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class QbEventDataJsonAdapter(moshi: Moshi) : JsonAdapter<QbEventData>() {
    /**
     * The position of each name is the index that selectName returns. Reordering this list without
     * reordering the branches in fromJson would assign values to the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "eventCode", "eventId", "key", "leaguekey", "message", "marketId", "redirectUrl",
        "sportType"
    )

    /**
     * One String adapter serves eventCode, key, message and redirectUrl. The last argument only
     * names the field in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "eventCode")

    /**
     * Uses the boxed Long type so that the adapter's type allows null. It is shared by eventId and
     * marketId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "eventId")

    /**
     * Uses the boxed Integer type and is shared by leaguekey and sportType.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "leaguekey")

    /**
     * Keys absent from the object leave their field null. If a key appears twice, the later value
     * overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): QbEventData {
        reader.beginObject()

        var eventCode: String? = null
        var eventId: Long? = null
        var key: String? = null
        var leaguekey: Int? = null
        var message: String? = null
        var marketId: Long? = null
        var redirectUrl: String? = null
        var sportType: Int? = null

        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other name.
            when (reader.selectName(options)) {
                0 -> eventCode = nullableStringAdapter.fromJson(reader)
                1 -> eventId = nullableLongAdapter.fromJson(reader)
                2 -> key = nullableStringAdapter.fromJson(reader)
                3 -> leaguekey = nullableIntAdapter.fromJson(reader)
                4 -> message = nullableStringAdapter.fromJson(reader)
                5 -> marketId = nullableLongAdapter.fromJson(reader)
                6 -> redirectUrl = nullableStringAdapter.fromJson(reader)
                7 -> sportType = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }

        // Consumes the closing brace. This fails if the reader is not at the end of the object.
        reader.endObject()
        return QbEventData(
            eventCode = eventCode,
            eventId = eventId,
            key = key,
            leaguekey = leaguekey,
            message = message,
            marketId = marketId,
            redirectUrl = redirectUrl,
            sportType = sportType
        )
    }

    /**
     * Every key is written even when its value is null. Whether null pairs actually appear in the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: QbEventData?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("eventCode")
        nullableStringAdapter.toJson(writer, value.eventCode)
        writer.name("eventId")
        nullableLongAdapter.toJson(writer, value.eventId)
        writer.name("key")
        nullableStringAdapter.toJson(writer, value.key)
        writer.name("leaguekey")
        nullableIntAdapter.toJson(writer, value.leaguekey)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("marketId")
        nullableLongAdapter.toJson(writer, value.marketId)
        writer.name("redirectUrl")
        nullableStringAdapter.toJson(writer, value.redirectUrl)
        writer.name("sportType")
        nullableIntAdapter.toJson(writer, value.sportType)
        writer.endObject()
    }

    /**
     * Capacity 33 equals 21 characters for "GeneratedJsonAdapter(", plus 11 for "QbEventData",
     * plus 1 for ")".
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("QbEventData").append(')')
    }
}
