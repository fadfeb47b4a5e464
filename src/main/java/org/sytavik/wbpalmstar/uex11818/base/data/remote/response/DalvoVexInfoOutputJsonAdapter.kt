/*
 * Converts DalvoVexInfoOutput to and from a JSON object with the keys t, code, success, msg and
 * total, using Moshi. fromJson reads the keys in any order into local nullable holders, then
 * builds the object from t and overwrites the other properties only for keys that were present.
 * toJson writes all five keys in one fixed order. The per-field adapters are fetched once from
 * Moshi at construction and reused on every call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class DalvoVexInfoOutputJsonAdapter(moshi: Moshi) :
    JsonAdapter<DalvoVexInfoOutput>() {
    /**
     * The position of each name here is the case number that selectName returns in fromJson, so
     * reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code",
        "success", "msg", "total")

    private val nullableDalvoVexInfoEntityAdapter: JsonAdapter<DalvoVexInfoEntity?>
        = moshi.adapter(DalvoVexInfoEntity::class.java, emptySet(), "t")

    /**
     * Shared by code and total, since both are read and written as primitive Int values.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun fromJson(reader: JsonReader): DalvoVexInfoOutput {
        // Each holder stays null until its key is read, which lets the end of the method tell a
        // missing key from a present one.
        var t: DalvoVexInfoEntity? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    // t is the only field where an explicit JSON null is accepted and kept.
                    t = this.nullableDalvoVexInfoEntityAdapter.fromJson(reader)
                }
                1 -> {
                    code = this.intAdapter.fromJson(reader)
                    if (code == null) {
                        // A present key with a null value fails here, and the error names both the
                        // Kotlin property and the JSON key. For example, {"code":null} throws,
                        // while leaving code out does not.
                        throw Util.unexpectedNull("code", "code", reader)
                    }
                }
                2 -> {
                    isSuccess = this.booleanAdapter.fromJson(reader)
                    if (isSuccess == null) {
                        throw Util.unexpectedNull("isSuccess", "success",
                            reader)
                    }
                }
                3 -> {
                    message = this.stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull("message", "msg", reader)
                    }
                }
                4 -> {
                    total = this.intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull("total", "total", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so that a value under an unknown key, even a
                    // nested object or array, is consumed whole and the reader is left at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only t goes through the constructor. A key absent from the JSON leaves that property at
        // the default set by DalvoVexInfoOutput, so a missing key is not an error.
        return DalvoVexInfoOutput(t).apply {
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: DalvoVexInfoOutput?
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written under their JSON names, such as success and msg, rather than the
        // property names, so fromJson can read the output back. t is passed to its adapter even
        // when it is null.
        writer.name("t")
        this.nullableDalvoVexInfoEntityAdapter.toJson(writer, value_.t)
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

    override fun toString(): String {
        // The capacity 39 is the exact length: "GeneratedJsonAdapter(" is 21, "DalvoVexInfoOutput"
        // is 17, and ")" is 1.
        return buildString(39) {
            append("GeneratedJsonAdapter(").append("DalvoVexInfoOutput").append(')')
        }
    }
}
