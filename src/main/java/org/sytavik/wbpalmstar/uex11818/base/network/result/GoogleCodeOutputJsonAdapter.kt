/*
 * Converts GoogleCodeOutput to and from a JSON object with the keys t, code, success, msg and
 * total. Only t goes to a constructor. The other four values are assigned to the built instance
 * afterwards, so a missing key keeps the value the constructor gave. When t is absent, a
 * reflective constructor is looked up once, cached in constructorRef and reused. Writing emits all
 * five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GoogleCodeOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GoogleCodeOutput>() {

    /**
     * selectName returns 0 for t through 4 for total, and the branches in fromJson depend on that
     * order; an unknown key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg", "total")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "t")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<GoogleCodeOutput>? = null

    override fun fromJson(reader: JsonReader): GoogleCodeOutput {
        var t: String? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // A set bit 0 means t takes its default; all bits start set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableStringAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the JSON value is null: -1 and -2 gives -2, which
                    // selects the primary constructor.
                    mask0 = mask0 and 0x1.inv()
                }
                // A JSON null here, or for success, msg or total, stops parsing with an error
                // naming both property and key; a repeated key just overwrites.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader
                )
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isSuccess", "success", reader
                )
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "msg", reader
                )
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total", "total", reader
                )
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When "t" was present the primary constructor is used; otherwise the synthetic
        // default-arguments constructor lets "t" take its declared default.
        val result: GoogleCodeOutput = if (mask0 == -2) {
            GoogleCodeOutput(t)
        } else {
            // The lookup matches a constructor taking t, an int mask and the marker type; passing
            // mask0 = -1 keeps bit 0 set so t gets its default, and null fills the marker slot.
            val localConstructor: Constructor<GoogleCodeOutput> = this.constructorRef ?:
                    GoogleCodeOutput::class.java.getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(t, mask0, null)
        }
        // Only values read from JSON replace the instance's own; e.g. input without total keeps
        // result.total as constructed.
        result.code = code ?: result.code
        result.isSuccess = isSuccess ?: result.isSuccess
        result.message = message ?: result.message
        result.total = total ?: result.total
        return result
    }

    override fun toJson(writer: JsonWriter, value_: GoogleCodeOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableStringAdapter.toJson(writer, value_.t)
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

    /**
     * Capacity 38 is the exact result length: 21 prefix characters, 16 for the type name, 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("GoogleCodeOutput").append(')')
    }
}
