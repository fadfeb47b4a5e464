/*
 * Converts ClaimAllTaskRewardData to and from a JSON object with the keys t, code, success, msg
 * and total, where success and msg map to the properties isSuccess and message. fromJson reads the
 * keys in any order into local holders through per-type adapters. It builds the object from t
 * alone, then copies over each other field only if its key was present. toJson writes all five
 * keys in one fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class ClaimAllTaskRewardDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ClaimAllTaskRewardData>() {
    /**
     * The when branches in fromJson depend on this order: selectName returns 0 for t through 4 for
     * total, and -1 for any key not listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
        "total")

    private val nullableClaimedRewardIdsDataAdapter:
            JsonAdapter<ClaimedRewardIdsData?> =
        moshi.adapter<ClaimedRewardIdsData?>(ClaimedRewardIdsData::class.java, emptySet(), "t")

    /**
     * One Int adapter serves both code and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
        emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "message")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ClaimAllTaskRewardData").append(')') }

    override fun fromJson(reader: JsonReader): ClaimAllTaskRewardData {
        reader.beginObject()
        var t: ClaimedRewardIdsData? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> t = nullableClaimedRewardIdsDataAdapter.fromJson(reader)
                // An explicit JSON null for code, success, msg or total fails with unexpectedNull,
                // which names both the property and the JSON key. Only t accepts null.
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
        // Only t goes through the constructor. Each other field keeps the value the new object
        // already holds unless its key appeared, so a body of {"t":null} leaves code, isSuccess,
        // message and total at their initial values.
        return ClaimAllTaskRewardData(
            t = t,
        ).apply {
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value_: ClaimAllTaskRewardData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // t goes through the nullable adapter, so a null t is handed to the writer as a null
        // value.
        writer.name("t")
        nullableClaimedRewardIdsDataAdapter.toJson(writer, value_.t)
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
