/*
 * Converts JSON objects with keys "t", "code", "success", "msg" and "total" to and from
 * DepositHintOutput through Moshi child adapters. fromJson reads the keys in any order. A bit mask
 * records whether "t" appeared, and it chooses between the ordinary constructor and a cached
 * reflective default-argument constructor. The other four values are assigned as properties
 * afterwards, so an absent key keeps the constructed value. toJson writes all five keys in a fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DepositHintOutputJsonAdapter(moshi: Moshi) : JsonAdapter<DepositHintOutput>() {
    /**
     * Looked up on first need and reused by later calls; volatile so that a stored reference is
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<DepositHintOutput>? = null

    /**
     * selectName returns the index in this list, so in the when branches below index 0 is "t" and
     * index 4 is "total".
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "t",
        "code",
        "success",
        "msg",
        "total",
    )

    private val nullableDataAdapter: JsonAdapter<DepositHintOutput.Data?> =
        moshi.adapter(
            DepositHintOutput.Data::class.java,
            emptySet(),
            "t",
        )

    /**
     * Shared by both "code" and "total".
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "code",
        )

    /**
     * Reads the JSON key "success" into isSuccess; the string adapter below likewise reads "msg"
     * into message.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "isSuccess"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "message"
        )

    override fun fromJson(reader: JsonReader): DepositHintOutput {
        var data: DepositHintOutput.Data? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // Bits cleared for constructor parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys return -1 and are skipped with their values; a repeated key is read
            // again, and the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    data = nullableDataAdapter.fromJson(reader)
                    // The bit is cleared even for JSON null, so an explicit null is passed for t
                    // instead of its default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                // A null result (JSON null) here, or for success, msg or total, throws the error
                // built by Util.unexpectedNull, naming both the property and the key.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "code", "code", reader
                )
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "isSuccess", "success", reader
                )
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "message", "msg", reader
                )
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "total", "total", reader
                )
            }
        }
        reader.endObject()
        // If "t" is present, mask0 is 0xfffffffe and the plain constructor is used; if it is
        // absent, mask0 stays -1, and the set bit 0 tells the default-argument constructor to use
        // t's default.
        return if (mask0 == 0xfffffffe.toInt()) {
            DepositHintOutput(
                t = data
            ).apply {
                // A null local means the key was absent, so the property keeps its constructed
                // value.
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        } else {
            val localConstructor: Constructor<DepositHintOutput> =
                this.constructorRef ?:
                        DepositHintOutput::class.java.getDeclaredConstructor(
                            DepositHintOutput.Data::class.java,
                            Int::class.java,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                        ).also { this.constructorRef = it }
            localConstructor.newInstance(
                data,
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

    override fun toJson(writer: JsonWriter, value_: DepositHintOutput?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("t")
        nullableDataAdapter.toJson(writer, value_.t)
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

    /**
     * 39 is the exact length: 21 for "GeneratedJsonAdapter(", 17 for "DepositHintOutput" and 1 for
     * ")".
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("DepositHintOutput").append(')')
    }
}
