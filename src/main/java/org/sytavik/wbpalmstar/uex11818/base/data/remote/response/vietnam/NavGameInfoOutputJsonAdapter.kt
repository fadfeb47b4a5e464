/*
 * Maps NavGameInfoOutput to and from a JSON object whose payload sits under key "t", with success,
 * msg and code beside it. The nested payload goes to the adapter Moshi returns for
 * NavGameInfoOutput.Data, so the inner object is parsed there and this class handles only the
 * outer fields. fromJson marks each key it meets and copies only those onto a newly constructed
 * NavGameInfoOutput. toJson writes all four keys through the same sub-adapters.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [NavGameInfoOutput].
 *
 * @see NavGameInfoOutput
 *
 */
class NavGameInfoOutputJsonAdapter(moshi: Moshi) : JsonAdapter<NavGameInfoOutput>() {

    /**
     * The index order here is the order of the when branches: "t" at 0 maps to data, and "code" at
     * 3 maps to code.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "t",
        "success",
        "msg",
        "code"
    )

    /**
     * This adapter is resolved once at construction. Parsing of the Data object itself is left to
     * whichever adapter Moshi returns for that class.
     */
    private val nullableDataAdapter: JsonAdapter<NavGameInfoOutput.Data?> =
        moshi.adapter(NavGameInfoOutput.Data::class.java, emptySet(), "data")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun toString(): String = "GeneratedJsonAdapter(" + "NavGameInfoOutput" + ")"

    override fun fromJson(reader: JsonReader): NavGameInfoOutput {
        var data: NavGameInfoOutput.Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        // Each flag separates a key that is present with null from a key that is absent, so an
        // explicit null can clear a default while a missing key cannot.
        var set0 = false
        var set1 = false
        var set2 = false
        var set3 = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gave -1 for an unknown key; skipping the name and the value lets
                    // unlisted fields pass without error.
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
        // Example: {"success": true, "extra": 1} yields success true, skips extra, and leaves
        // data, msg and code at the defaults of NavGameInfoOutput().
        return NavGameInfoOutput().apply {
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

    override fun toJson(writer: JsonWriter, value_: NavGameInfoOutput?) {
        // A null argument throws instead of being written as JSON null; wrap the adapter with
        // nullSafe() where null is possible.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        // Written under "t" to match the key fromJson reads, so a written value reads back into
        // data.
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
