/*
 * Reads and writes IndexGamingRecordData as a JSON object made of a nullable map from string keys
 * to GamingRecordData under key "t", plus four scalar fields. The code, success, msg and total
 * keys go through non-null Int, Boolean and String adapters, so a JSON null under any of them is
 * an error. No presence flags are kept: a missing key leaves its local null, and the ?: fallbacks
 * then keep the value already on the constructed object. The map is passed to the constructor and
 * the scalars are assigned afterwards. toJson writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [IndexGamingRecordData].
 *
 * @see IndexGamingRecordData
 *
 */
class IndexGamingRecordDataJsonAdapter(moshi: Moshi) : JsonAdapter<IndexGamingRecordData>() {

    /**
     * Indices 0 to 4 map to the when branches in fromJson, with "success" at 2 and "msg" at 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "t",
        "code",
        "success",
        "msg",
        "total",
    )

    /**
     * The type is built as a parameterized Map<String, GamingRecordData> so that Moshi supplies a
     * map adapter that decodes each value with the adapter for GamingRecordData.
     */
    private val nullableMapOfStringGamingRecordDataAdapter: JsonAdapter<Map<String, GamingRecordData>?> =
    moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            GamingRecordData::class.java
        ),
        emptySet(),
        "gamingRecordMap"
    )
    /**
     * A single Int adapter serves both code and total.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")
    override fun toString(): String = "GeneratedJsonAdapter(" + "IndexGamingRecordData" + ")"

    override fun fromJson(reader: JsonReader): IndexGamingRecordData {
        // These locals stay null when their key is absent. Only the map can also be null because
        // the JSON held null.
        var gamingRecordMap: Map<String, GamingRecordData>? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null and a missing "t" both give a null map to the constructor.
                0 -> gamingRecordMap = nullableMapOfStringGamingRecordDataAdapter.fromJson(reader)
                // unexpectedNull receives the Kotlin property name first and the JSON key second,
                // as in isSuccess versus success below.
                1 -> code = intAdapter.fromJson(reader)?: throw Util.unexpectedNull(
                    "code",
                    "code",
                    reader
                )
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isSuccess",
                    "success",
                    reader
                )
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message",
                    "msg",
                    reader
                )
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total",
                    "total",
                    reader
                )
            }
        }
        reader.endObject()
        // gamingRecordMap is a constructor argument, while the scalars are mutable properties set
        // inside apply.
        return IndexGamingRecordData(
            gamingRecordMap = gamingRecordMap
        ).apply {
            // Example: for {"t": {}, "code": 5}, code becomes 5, while isSuccess, message and
            // total keep the values IndexGamingRecordData sets itself.
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value_: IndexGamingRecordData?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // The map is written under "t", the same key fromJson reads it from, so a round trip keeps
        // it.
        writer.name("t")
        nullableMapOfStringGamingRecordDataAdapter.toJson(writer, value_.gamingRecordMap)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.message)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
