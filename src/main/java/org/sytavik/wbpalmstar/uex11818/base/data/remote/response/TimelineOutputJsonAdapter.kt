/*
 * Maps TimelineOutput to and from a JSON object with the keys t, success, msg and code. The key t
 * carries the property data, which is handled by the adapter Moshi supplies for
 * TimelineOutput.Data. fromJson collects values with presence flags, creates the object with its
 * no-argument constructor and assigns only what was present. So missing keys keep the
 * constructor's values, and explicit nulls overwrite them. toJson emits the same four keys in the
 * same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

internal class TimelineOutputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TimelineOutput>() {

    /**
     * Index 0 is the JSON key t, which the branch for 0 stores into data. Renaming this key means
     * changing both this list and toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t",
        "success",
        "msg",
        "code")

    /**
     * The name "data" passed here is the property name, not the JSON key t.
     */
    private val nullableDataAdapter: JsonAdapter<TimelineOutput.Data?> =
        moshi.adapter(TimelineOutput.Data::class.java, emptySet(), "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    /**
     * 36 is the exact length of the result: 21 for the prefix, 14 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TimelineOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelineOutput {
        var data: TimelineOutput.Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var dataDefined = false
        var successDefined = false
        var msgDefined = false
        var codeDefined = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The Data adapter reads the whole nested value, so the loop resumes at the
                    // next name of this object.
                    data = nullableDataAdapter.fromJson(reader)
                    dataDefined = true
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successDefined = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgDefined = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeDefined = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Needed because selectName returns -1 without consuming the unknown name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Named data_ because data already holds the parsed nested value.
        val data_ = TimelineOutput()
        if (dataDefined) {
            data_.data = data
        }
        if (successDefined) {
            data_.success = success
        }
        if (msgDefined) {
            data_.msg = msg
        }
        if (codeDefined) {
            data_.code = code
        }
        return data_
    }

    override fun toJson(writer: JsonWriter, value_: TimelineOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written under the key t so that a round trip through fromJson lands back in data.
        writer.name("t")
        nullableDataAdapter.toJson(writer, value_.data)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
