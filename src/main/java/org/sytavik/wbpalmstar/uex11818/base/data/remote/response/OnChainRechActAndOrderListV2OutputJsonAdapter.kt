/*
 * Converts the outer response to and from JSON. Each of the four top-level keys is handed to a
 * typed, nullable adapter that is fetched once from the Moshi instance at construction. fromJson
 * matches key names against a prebuilt Options table and records which keys appeared. It then
 * builds the object and assigns only the keys it saw, so absent keys keep the class defaults.
 * toJson writes the same four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OnChainRechActAndOrderListV2OutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListV2Output>() {
    /**
     * The position of each name is the index selectName returns: 0 is t, 1 success, 2 msg, 3 code.
     * Reordering this list requires changing the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "t", "success", "msg", "code"
    )

    private val nullableRechActAndOrderAdapter: JsonAdapter<OnChainRechActAndOrderListV2Output.RechActAndOrder?> =
        moshi.adapter(OnChainRechActAndOrderListV2Output.RechActAndOrder::class.java, emptySet(), "t")

    /**
     * javaObjectType gives the boxed class, so the adapter can return null. Boolean::class.java
     * would be the primitive type instead.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListV2Output {
        var t: OnChainRechActAndOrderListV2Output.RechActAndOrder? = null
        // Each flag separates a missing key from one sent as null. In both cases the value is
        // null, but only a present key is assigned onto the result.
        var tSet = false
        var success: Boolean? = null
        var successSet = false
        var msg: String? = null
        var msgSet = false
        var code: Int? = null
        var codeSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableRechActAndOrderAdapter.fromJson(reader)
                    tSet = true
                }
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = true
                }
                -1 -> {
                    // selectName returns -1 without consuming an unknown name. Both the name and
                    // its value must be skipped, or the next loop pass would start at the wrong
                    // token.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object has been read. A malformed body
        // therefore throws from the reader before any result exists.
        val result = OnChainRechActAndOrderListV2Output()
        if (tSet) result.t = t
        if (successSet) result.success = success
        if (msgSet) result.msg = msg
        if (codeSet) result.code = code
        return result
    }

    override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListV2Output?) {
        if (value_ == null) {
            // Only non-null values are written here. A nullable value must go through nullSafe()
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The name is always written. Whether a null value then appears as JSON null or is dropped
        // depends on the writer's serializeNulls setting.
        writer.name("t")
        nullableRechActAndOrderAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    override fun toString(): String {
        // 56 is only a capacity hint. The result is
        // "GeneratedJsonAdapter(OnChainRechActAndOrderListV2Output)".
        return buildString(56) {
            append("GeneratedJsonAdapter(")
            append("OnChainRechActAndOrderListV2Output")
            append(')')
        }
    }
}
