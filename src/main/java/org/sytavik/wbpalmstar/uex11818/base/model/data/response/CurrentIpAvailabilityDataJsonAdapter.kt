/*
 * Converts CurrentIpAvailabilityData to and from a JSON object whose key t holds the isAvailable
 * flag, alongside code, success, msg and total. fromJson collects the keys in any order and needs
 * t to be present before it can call the constructor. It then overwrites code, isSuccess, message
 * and total only for keys that appeared. toJson writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class CurrentIpAvailabilityDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CurrentIpAvailabilityData>() {
    /**
     * Keys are matched by position: index 0 is t and becomes isAvailable, and indexes 1 through 4
     * are code, success, msg and total.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
        "total")

    /**
     * Used for both isAvailable and isSuccess. Neither field accepts null, so a JSON null for
     * either one fails.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isAvailable")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "message")

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("CurrentIpAvailabilityData").append(')') }

    override fun fromJson(reader: JsonReader): CurrentIpAvailabilityData {
        reader.beginObject()
        var isAvailable: Boolean? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that is present but null is handled apart from a missing key. {"t":null}
                // fails here with unexpectedNull, while a body with no t key gets past the loop
                // and fails at construction with missingProperty.
                0 -> isAvailable = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isAvailable", "t", reader)
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("isSuccess", "success", reader)
                3 -> message = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("message", "msg", reader)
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
        // isAvailable is the only constructor argument and has no fallback. The other four fields
        // keep whatever the new object holds when their keys are missing, so {"t":true,"code":0}
        // sets only isAvailable and code.
        return CurrentIpAvailabilityData(
            isAvailable = isAvailable ?: throw Util.missingProperty("isAvailable", "t", reader),
        ).apply {
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    /**
     * Null input throws rather than writing JSON null; wrap the adapter with nullSafe() when a
     * null must be written.
     */
    override fun toJson(writer: JsonWriter, value_: CurrentIpAvailabilityData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        booleanAdapter.toJson(writer, value_.isAvailable)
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
