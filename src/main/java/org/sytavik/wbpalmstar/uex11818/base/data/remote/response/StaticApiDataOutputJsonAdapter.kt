/*
 * Converts StaticApiDataOutput to and from a JSON object with the keys t, success, msg and code,
 * where t is a nested Data object handled by the adapter Moshi supplies for Data. Parsing records
 * which keys appeared and only then assigns them onto a freshly constructed StaticApiDataOutput.
 * Serializing writes all four keys in the same order as the options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput.Data

class StaticApiDataOutputJsonAdapter(moshi: Moshi) : JsonAdapter<StaticApiDataOutput>() {

    /**
     * Index order matters: selectName returns 0 for t through 3 for code, and the when branches in
     * fromJson are keyed by these numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")
    /**
     * Nested Data parsing is delegated to whatever adapter Moshi resolves for Data, so key
     * handling and defaults for that object live there.
     */
    private val nullableDataAdapter: JsonAdapter<Data?> = moshi.adapter(Data::class.java, emptySet(), "t")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(${"StaticApiDataOutput"})"

    override fun fromJson(reader: JsonReader): StaticApiDataOutput {

        var t: Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // Each allow flag drops to 0 when its key is read. A repeated key keeps its last value,
        // and an explicit null still counts as present and is assigned.
        var allowT = 1
        var allowSuccess = 1
        var allowMsg = 1
        var allowCode = 1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableDataAdapter.fromJson(reader)
                    allowT = 0
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    allowSuccess = 0
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    allowMsg = 0
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    allowCode = 0
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // Properties whose keys were absent keep the values that the no-argument constructor gives
        // them.
        return StaticApiDataOutput().apply {
            if (allowT == 0) this.t = t
            if (allowSuccess == 0) this.success = success
            if (allowMsg == 0) this.msg = msg
            if (allowCode == 0) this.code = code
        }
    }

    override fun toJson(writer: JsonWriter, value_: StaticApiDataOutput?) {
        // Null is rejected, so callers that need null output must use the nullSafe wrapper named
        // in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("t")
        nullableDataAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
