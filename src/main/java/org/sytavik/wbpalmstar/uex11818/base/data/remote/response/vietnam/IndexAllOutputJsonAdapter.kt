/*
 * Converts between a JSON object and IndexAllOutput using Moshi's streaming reader and writer.
 * fromJson matches each key against the options table and passes the value to one of four nullable
 * sub-adapters, which are fetched from the Moshi instance at construction. It also records which
 * keys appeared, and only those are copied onto a newly constructed IndexAllOutput, so absent keys
 * keep the object's defaults. toJson writes the same four keys in a fixed order through the same
 * sub-adapters. The data property is read from and written to the JSON key "t".
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [IndexAllOutput].
 *
 * @see IndexAllOutput
 *
 */
class IndexAllOutputJsonAdapter(moshi: Moshi) : JsonAdapter<IndexAllOutput>() {

    /**
     * The indices here are what selectName returns, so this order must match the when branches in
     * fromJson: "t" is 0 and feeds data, and "code" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "t",
        "success",
        "msg",
        "code"
    )

    /**
     * The JSON key actually read and written for this value is "t", not "data".
     */
    private val nullableDataAdapter: JsonAdapter<Data?> =
        moshi.adapter(Data::class.java, emptySet(), "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "IndexAllOutput" + ")"

    override fun fromJson(reader: JsonReader): IndexAllOutput {
        var data: Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // Each flag records that its key was present, even with a JSON null, so fromJson can tell
        // an explicit null apart from a missing key.
        var set0 = false
        var set1 = false
        var set2 = false
        var set3 = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a key that is not in options. Skipping both the
                    // name and the value leaves the reader at the next key, so unknown fields are
                    // ignored instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    set0 = true
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    set1 = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    set2 = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    set3 = true
                }
            }
        }
        reader.endObject()
        // Example: for {"msg": null} only set2 is true, so msg is overwritten with null while
        // data, success and code keep whatever IndexAllOutput's constructor gave them.
        return IndexAllOutput().apply {
            if (set0) {
                this.data = data
            }
            if(set1) {
                this.success = success
            }
            if(set2) {
                this.msg = msg
            }
            if(set3) {
                this.code = code
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: IndexAllOutput?) {
        if (value_ == null) {
            // Only a null top-level value is rejected; nullSafe() wraps the adapter so that it
            // writes JSON null instead.
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        // Each key is named before its value is written. Whether a null value and its key end up
        // in the output depends on the writer's serializeNulls setting.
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
