/*
 * Reads and writes the JSON object for YuebaoDepositInfoData with the keys "t", "code", "success",
 * "msg" and "total". fromJson walks the object once and stores each known key in a local variable.
 * It then builds a default instance and copies over only the values that were read, so any key
 * that is absent keeps the constructor's default. toJson always writes all five keys in a fixed
 * order, whichever keys were present on input.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter for [YuebaoDepositInfoData].
 */
public class YuebaoDepositInfoDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<YuebaoDepositInfoData>() {
    /**
     * Each name's position is the index that selectName returns ("t"=0 through "total"=4), so
     * reordering this list means renumbering the when branches. The JSON key "success" fills
     * isSuccess and "msg" fills message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code",
            "success", "msg", "total")

    private val nullableDataAdapter: JsonAdapter<YuebaoDepositInfoData.Data?> =
            moshi.adapter(YuebaoDepositInfoData.Data::class.java, emptySet(), "t")

    /**
     * The same adapter reads and writes both code and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "code")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
            "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    public override fun fromJson(reader: JsonReader): YuebaoDepositInfoData {
        // Every local starts as null, so a null after the loop means the key never appeared.
        var data: YuebaoDepositInfoData.Data? = null
        var code: Int? = null
        var message: String? = null
        var isSuccess: Boolean? = null
        var total: Int? = null
        // Tracks whether "t" was present, since null is a valid value for it
        var dataSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    dataSet = true
                }
                1 -> {
                    // A JSON null here throws, naming the property and its key; only omitting
                    // "code" falls back to the default.
                    code = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("code", "code", reader)
                }
                2 -> {
                    isSuccess = booleanAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isSuccess", "success", reader)
                }
                3 -> {
                    message = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("message", "msg", reader)
                }
                4 -> {
                    total = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("total", "total", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"code":5,"t":null} sets code to 5, sets t to null because dataSet is true,
        // and leaves isSuccess, message and total at their defaults.
        return YuebaoDepositInfoData().apply {
            if (dataSet) {
                this.t = data
            }
            // The elvis operator keeps the default value whenever the key was absent from the
            // input.
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    public override fun toJson(writer: JsonWriter, value: YuebaoDepositInfoData?) {
        // A null object is rejected here; callers that need to write null wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        // Whether a null t appears in the output depends on the writer's serializeNulls setting.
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

    public override fun toString(): String {
        return "GeneratedJsonAdapter(${"YuebaoDepositInfoData"})"
    }
}
