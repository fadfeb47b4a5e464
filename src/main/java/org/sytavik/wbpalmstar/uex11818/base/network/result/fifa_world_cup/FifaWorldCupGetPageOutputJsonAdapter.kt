/*
 * Converts between a JSON object with the keys "t", "code", "success", "msg" and "total" and a
 * FifaWorldCupGetPageOutput, using Moshi adapters for each value type. Reading collects each value
 * into a local, then builds the object from "t" alone and assigns the other four values as
 * properties afterwards. Any key missing from the input keeps the value the constructor gave it.
 * The reflective default-argument constructor is looked up once and cached in constructorRef for
 * later reads.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupGetPageOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaWorldCupGetPageOutput>() {
    /**
     * The order of these names fixes the indices selectName returns, 0 for "t" through 4 for
     * "total", which the when branches below depend on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success",
            "msg", "total")

    private val nullableFifaWorldCupGetPageAdapter:
            JsonAdapter<FifaWorldCupGetPage?> = moshi.adapter(FifaWorldCupGetPage::class.java,
        emptySet(), "t")

    /**
     * Shared by both "code" and "total".
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Volatile so a constructor cached by one thread is visible to others; two racing threads may
     * both look it up, and either result works.
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupGetPageOutput>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupGetPageOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): FifaWorldCupGetPageOutput {
        var t: FifaWorldCupGetPage? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // Bit cleared for each constructor parameter read from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableFifaWorldCupGetPageAdapter.fromJson(reader)
                    // Clears bit 0, the bit for t, so -1 becomes -2 once "t" has been read, even
                    // if its value is null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // An explicit JSON null throws here, while an absent key just leaves code null.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
                        "success", reader)
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "msg", reader)
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: FifaWorldCupGetPageOutput
        // Example: with "t" present, mask0 is -2 and the plain constructor is used; without it,
        // mask0 stays -1 and bit 0 tells the default-argument constructor to apply t's default.
        if (mask0 == 0xfffffffe.toInt()) {
            result = FifaWorldCupGetPageOutput(
                t = t
            )
        } else {
            // Missing parameters fall back to their defaults through the synthetic constructor.
            val localConstructor: Constructor<FifaWorldCupGetPageOutput> =
                this.constructorRef ?: FifaWorldCupGetPageOutput::class.java.getDeclaredConstructor(
                    FifaWorldCupGetPage::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter that distinguishes this constructor.
            result = localConstructor.newInstance(t, mask0, null)
        }

        // Null here means the key was absent, so the constructed value is kept.
        result.code = code ?: result.code
        result.isSuccess = isSuccess ?: result.isSuccess
        result.message = message ?: result.message
        result.total = total ?: result.total
        return result
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupGetPageOutput?) {
        // Null input is rejected; a nullSafe() wrapper is needed to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableFifaWorldCupGetPageAdapter.toJson(writer, value_.t)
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
