/*
 * Reads and writes the JSON envelope of a recommendation list: rows is decoded as a nullable list
 * whose elements go through the FifaWorldCupRecommend adapter, while code, success, msg and total
 * must not be JSON null. Only rows is a constructor argument; the other four values are assigned
 * onto the object after it is built. Whether rows appeared is tracked in mask0 to choose between
 * the plain constructor and the cached reflective defaults constructor.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress(
    "DEPRECATION", "ArrayInDataClass", "EnumEntryName", "RemoveRedundantQualifierName",
    "UnusedImport", "unused", "MemberVisibilityCanBePrivate", "UNCHECKED_CAST",
    "CAST_NEVER_SUCCEEDS", "CanBeVal", "UNNECESSARY_BANG_BANG"
)
class FifaWorldCupRecommendOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaWorldCupRecommendOutput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "code", "success", "msg",
        "total")

    /**
     * Built with Types.newParameterizedType so Moshi supplies a List adapter that handles each
     * element with the FifaWorldCupRecommend adapter.
     */
    private val nullableListOfFifaWorldCupRecommendAdapter:
            JsonAdapter<List<FifaWorldCupRecommend>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FifaWorldCupRecommend::class.java), emptySet(), "rows")

    /**
     * Primitive, non-null adapters: a JSON null for code, success, msg or total makes the branches
     * below throw a JsonDataException via Util.unexpectedNull, naming both the property and the
     * JSON key, such as isSuccess and success.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "message")

    @Volatile
    private var constructorRef: Constructor<FifaWorldCupRecommendOutput>? = null


    /**
     * 49 is the exact length: a 21-character prefix, a 27-character type name and the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupRecommendOutput").append(')')
    }


    override fun fromJson(reader: JsonReader): FifaWorldCupRecommendOutput {
        var rows: List<FifaWorldCupRecommend>? = null
        var code: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var total: Int? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableListOfFifaWorldCupRecommendAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                2 -> success = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
                        "success", reader)
                3 -> msg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
                        reader)
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffffe means bit 0 was cleared because rows appeared, even as null, so the
        // one-argument constructor is used; otherwise mask0 is still -1 and the defaults
        // constructor gives rows its declared default of null.
        @Suppress("UNCHECKED_CAST")
        val result: FifaWorldCupRecommendOutput = if (mask0 == 0xfffffffe.toInt()) {
            FifaWorldCupRecommendOutput(rows)
        } else {
            val localConstructor: Constructor<FifaWorldCupRecommendOutput> =
                this.constructorRef ?:
                FifaWorldCupRecommendOutput::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                rows,
                mask0,
                null
            )
        }.apply {
            // Inside apply, this refers to the result, so a key read from JSON replaces the
            // property, while an absent key leaves the local null and the property keeps the value
            // it got at construction.
            this.code = code ?: this.code
            this.isSuccess = success ?: this.isSuccess
            message = msg ?: this.message
            this.total = total ?: this.total
        }
        return result
    }


    /**
     * Writes all five keys in options order; rows may be written as null, while code, success and
     * total go through the primitive adapters.
     */
    override fun toJson(writer: JsonWriter, value_: FifaWorldCupRecommendOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        nullableListOfFifaWorldCupRecommendAdapter.toJson(writer, value_.rows)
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
