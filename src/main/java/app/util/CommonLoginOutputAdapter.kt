/*
 * Reads a login response object into CommonLoginOutput and writes one back as JSON. fromJson
 * matches each name against the options table and keeps the parsed values in local variables. It
 * then builds the result from the token and overwrites a default only for fields that appeared in
 * the input. toJson emits only the "t" field.
 */
package app.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput

class CommonLoginOutputAdapter(moshi: Moshi) : JsonAdapter<CommonLoginOutput>() {
    /**
     * The index of each name here must match the `when` branches 0 to 4 in fromJson, so reordering
     * this list swaps which field receives which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg", "total")
    /**
     * Turns an object-valued "t" back into JSON text, so the token is always held as a String.
     */
    private val anyAdapter: JsonAdapter<Any> = moshi.adapter(Any::class.java)
    /**
     * Shared by both "code" and "total".
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "code")
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): CommonLoginOutput? {
        // A local stays null while its name is absent from the input, and null means keep the
        // constructor default at the end.
        var tokenValue: String? = null
        var codeValue: Int? = null
        var successValue: Boolean? = null
        var messageValue: String? = null
        var totalValue: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // "t" is read leniently: a string is used as is, a number becomes its int text
                // ("t":123 gives "123"), and JSON null leaves the token null. Arrays and booleans
                // are skipped, which also leaves it null.
                0 -> when (reader.peek()) {
                    JsonReader.Token.STRING -> tokenValue = reader.nextString()
                    JsonReader.Token.BEGIN_OBJECT ->
                        tokenValue = anyAdapter.toJson(reader.readJsonValue())
                    // nextInt throws on a fractional or out-of-int-range number, so "t":1.5 fails
                    // the whole parse.
                    JsonReader.Token.NUMBER -> tokenValue = reader.nextInt().toString()
                    JsonReader.Token.NULL -> reader.nextNull<Unit>()
                    else -> reader.skipValue()
                }
                // A key that is present with a JSON null throws, while a missing key keeps the
                // default.
                1 -> codeValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader)
                2 -> successValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isSuccess", "success", reader)
                3 -> messageValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "msg", reader)
                4 -> totalValue = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that an enclosing reader can continue past this object.
        reader.endObject()
        // For example, {"code":0} sets code to 0 and leaves isSuccess, message and total at their
        // defaults.
        return CommonLoginOutput(tokenValue).apply {
            code = codeValue ?: code
            isSuccess = successValue ?: isSuccess
            message = messageValue ?: message
            total = totalValue ?: total
        }
    }

    /**
     * Only "t" is written, so code, success, msg and total are lost in a round trip.
     */
    override fun toJson(writer: JsonWriter, output: CommonLoginOutput?) {
        if (output == null) {
            writer.nullValue()
            return
        }

        writer.beginObject()
        writer.name("t")
        writer.value(output.t)
        writer.endObject()
    }
}
