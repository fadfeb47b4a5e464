/*
 * Reads and writes the fixtures response object with Moshi. fromJson walks the object key by key,
 * matches each name against the options table, and hands each value to the adapter built for its
 * type. The nested t value goes to the constructor, which is the synthetic default-argument
 * constructor when t is absent. code, isSuccess, message and total are assigned afterwards as
 * mutable properties, and each keeps its existing value when its key is missing. toJson writes the
 * same five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupFixturesOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaWorldCupFixturesOutput>() {
    /**
     * selectName returns positions in this list, so the when branches in fromJson must follow the
     * same order: t is 0 and total is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success",
            "msg", "total")

    private val nullableFixturesOutputAdapter: JsonAdapter<FixturesOutput?> =
            moshi.adapter(FixturesOutput::class.java, emptySet(), "t")

    /**
     * One Int adapter serves both code and total, and a JSON null for either makes fromJson throw
     * instead of falling back.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    /**
     * Set on the first fromJson call that lacks t and reused after that, so getDeclaredConstructor
     * runs only once per adapter.
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupFixturesOutput>? = null

    override fun fromJson(reader: JsonReader): FifaWorldCupFixturesOutput {
        var t: FixturesOutput? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // Each bit marks a constructor argument not yet read, and only bit 0 (t) is tracked: the
        // mask stays -1 when t is missing and becomes 0xfffffffe once t is read, even when t is
        // null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // response do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    t = nullableFixturesOutputAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> isSuccess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                3 -> message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "msg", reader)
                4 -> total = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
            }
        }
        reader.endObject()
        // A cleared bit 0 means t was present and the plain constructor is enough; otherwise the
        // mask -1 and the marker are passed so Kotlin applies t's default.
        return (if (mask0 == 0xfffffffe.toInt()) {
            FifaWorldCupFixturesOutput(
                    t
            )
        } else {
            val localConstructor = this.constructorRef
                    ?: FifaWorldCupFixturesOutput::class.java.getDeclaredConstructor(FixturesOutput::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                        this.constructorRef = it }
            localConstructor.newInstance(t, mask0, null)
        }).apply {
            // A missing key leaves the value that construction gave the property.
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupFixturesOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        // All five keys are written every time, and t is written as JSON null when it is null.
        nullableFixturesOutputAdapter.toJson(writer, value_.t)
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

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupFixturesOutput").append(')') }
}
