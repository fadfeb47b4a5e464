/*
 * Converts FifaWorldCupNewsOutput to and from JSON for Moshi. Only "t" is a constructor parameter
 * and is tracked in mask0, while "code", "success", "msg" and "total" go to properties assigned
 * after construction and reject JSON null. When "t" is absent, a reflectively found constructor
 * applies its default; that constructor is cached in constructorRef.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FifaWorldCupNewsOutputJsonAdapter(moshi: Moshi) : JsonAdapter<FifaWorldCupNewsOutput>() {
    /**
     * "success" and "msg" feed the isSuccess and message properties, and positions here are the
     * indices the when in fromJson branches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success",
            "msg", "total")

    private val nullableListOfNullableFifaWorldCupNewsRecommendAdapter:
            JsonAdapter<List<FifaWorldCupNewsRecommend?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FifaWorldCupNewsRecommend::class.java),
                emptySet(), "t")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Filled on the first fromJson call that lacks "t" and reused after that; volatile, so other
     * threads see the stored constructor.
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupNewsOutput>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupNewsOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): FifaWorldCupNewsOutput {
        var mask0 = -1
        var t: List<FifaWorldCupNewsRecommend?>? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    t = this.nullableListOfNullableFifaWorldCupNewsRecommendAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                // A null read fails through Util.unexpectedNull, naming both property and key (for
                // example isSuccess and success); these branches clear no mask bit because the
                // properties are not constructor parameters.
                1 -> code = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> isSuccess = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                3 -> message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg", reader)
                4 -> total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared, so "t" was present (even as null); if it was absent,
        // mask0 stays -1 and the else branch gives t its default.
        if (mask0 == 0xfffffffe.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return FifaWorldCupNewsOutput(
                t = t
            ).apply {
                // An absent key leaves the value construction gave the property, and these
                // assignments must come after construction because the properties are not
                // constructor parameters.
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val localConstructor: Constructor<FifaWorldCupNewsOutput> = this.constructorRef ?:
                (FifaWorldCupNewsOutput::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
            // Passes t, then mask0, whose set bit 0 selects t's default, then null for the marker
            // parameter.
            return localConstructor.newInstance(
                t,
                mask0,
                null
            ).apply {
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        }
    }

    override fun toJson(writer: JsonWriter,
            value_: FifaWorldCupNewsOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        this.nullableListOfNullableFifaWorldCupNewsRecommendAdapter.toJson(writer, value_.t)
        writer.name("code")
        this.intAdapter.toJson(writer, value_.code)
        writer.name("success")
        this.booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("msg")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
