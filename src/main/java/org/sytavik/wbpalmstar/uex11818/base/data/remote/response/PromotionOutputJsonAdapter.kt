/*
 * Converts PromotionOutput to and from JSON objects with the keys t, code, success, msg and total.
 * Only t goes through the constructor. The other four are read into nullable locals and assigned
 * onto the built object afterwards, so a missing key leaves whatever value the object already
 * holds. The mask tracks t alone and chooses between the plain constructor and the cached
 * reflective default-argument one.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PromotionOutputJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PromotionOutput>() {

    /**
     * Index order drives the when branches; the keys "success" and "msg" fill the properties
     * isSuccess and message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg", "total")

    private val nullableDataAdapter: JsonAdapter<PromotionOutput.Data?> = moshi.adapter(
            PromotionOutput.Data::class.java, emptySet(), "t"
    )

    /**
     * Shared by code and total; a JSON null for either becomes an error naming both the property
     * and the key.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
            Int::class.javaPrimitiveType, emptySet(), "code"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType, emptySet(), "isSuccess"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
            String::class.java, emptySet(), "message"
    )

    @Volatile
    private var constructorRef: Constructor<PromotionOutput>? = null

    override fun fromJson(reader: JsonReader): PromotionOutput {
        var t: PromotionOutput.Data? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableDataAdapter.fromJson(reader)
                    // Assigned outright rather than cleared with and, because t is the only
                    // defaulted constructor parameter and bit 0 is the only bit used.
                    mask0 = 0xfffffffe.toInt()
                }
                1 -> code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("code", "code", reader)
                2 -> isSuccess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                3 -> message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("message", "msg", reader)
                4 -> total = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result: PromotionOutput
        // If t was present, even as an explicit null, the plain constructor is used; if t was
        // missing, the default-argument constructor fills t from its declared default of null.
        result = if (mask0 == 0xfffffffe.toInt()) {
            PromotionOutput(t)
        } else {
            val localConstructor: Constructor<PromotionOutput>
            // Caches the reflective lookup in the volatile field; two threads racing here may both
            // do the lookup, and either result is stored.
            if (constructorRef == null) {
                // t, then the defaults mask and the marker
                localConstructor = PromotionOutput::class.java.getDeclaredConstructor(
                        PromotionOutput.Data::class.java,
                        Integer.TYPE,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            } else {
                localConstructor = constructorRef!!
            }
            localConstructor.newInstance(t, mask0, null)
        }
        // A JSON null has already thrown, so each local is null only when its key was absent; in
        // that case the elvis keeps the property's existing value.
        result.code = code ?: result.code
        result.isSuccess = isSuccess ?: result.isSuccess
        result.message = message ?: result.message
        result.total = total ?: result.total
        return result
    }

    /**
     * A null PromotionOutput is rejected; all five keys are written, with isSuccess under
     * "success" and message under "msg".
     */
    override fun toJson(writer: JsonWriter, value: PromotionOutput?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        nullableDataAdapter.toJson(writer, value.t)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value.message)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }

    /**
     * 37 is the length of "GeneratedJsonAdapter(PromotionOutput)".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("PromotionOutput")
                .append(')')
    }
}
