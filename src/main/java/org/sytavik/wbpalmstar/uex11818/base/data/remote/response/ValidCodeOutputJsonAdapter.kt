/*
 * Converts between a JSON object and ValidCodeOutput using Moshi, reading and writing the keys t,
 * success, msg and code. The Moshi instance supplies one child adapter per value type at
 * construction, and t is handed to the adapter Moshi holds for ValidCodeOutput.Data. fromJson
 * gathers values in one pass and copies them into a new object only at the end, so absent keys
 * keep the constructor's defaults. toJson writes all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ValidCodeOutputJsonAdapter(moshi: Moshi) : JsonAdapter<ValidCodeOutput>() {
    /**
     * The position of each name is the index selectName returns, so 0 to 3 must stay in step with
     * the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    /**
     * The last argument names the property in Moshi's error messages. The Data type is parsed by
     * whatever adapter Moshi resolves for it.
     */
    private val nullableDataAdapter: JsonAdapter<ValidCodeOutput.Data?> = moshi.adapter(ValidCodeOutput.Data::class.java,
            emptySet(), "t")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "success")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(ValidCodeOutput)"

    override fun fromJson(reader: JsonReader): ValidCodeOutput {
        reader.beginObject()
        var t: ValidCodeOutput.Data? = null
        // Each Set flag records whether its key appeared, which tells an explicit JSON null apart
        // from a missing key.
        var tSet = 0
        var success: Boolean? = null
        var successSet = 0
        var msg: String? = null
        var msgSet = 0
        var code: Int? = null
        var codeSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableDataAdapter.fromJson(reader)
                    tSet = 1
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = 1
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = 1
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ValidCodeOutput()
        // Only present keys overwrite the new object. {"msg":null} sets msg to null, while {}
        // leaves msg as ValidCodeOutput() made it. A repeated key keeps its last value.
        if (tSet != 0) {
            result.t = t
        }
        if (successSet != 0) {
            result.success = success
        }
        if (msgSet != 0) {
            result.msg = msg
        }
        if (codeSet != 0) {
            result.code = code
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ValidCodeOutput?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableDataAdapter.toJson(writer, value.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)
        writer.endObject()
    }
}
