/*
 * Reads and writes DepositHintOutput.Config as a JSON object holding one nullable string under
 * "freeCount". Other keys are skipped. Bit 0 of mask0 tracks whether that key was present, and
 * this decides between the ordinary constructor and the cached reflective default-argument
 * constructor.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DepositHintOutput_ConfigJsonAdapter(moshi: Moshi) :
    JsonAdapter<DepositHintOutput.Config>() {
    @Volatile
    private var constructorRef: Constructor<DepositHintOutput.Config>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("freeCount")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "freeCount")

    override fun fromJson(reader: JsonReader): DepositHintOutput.Config {
        var freeCount: String? = null
        // Bits cleared for constructor parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    freeCount = nullableStringAdapter.fromJson(reader)
                    // Any value, JSON null included, clears the bit, so an explicit null overrides
                    // the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // If the key is present, mask0 is 0xfffffffe, with only bit 0 cleared. If it is absent,
        // mask0 stays -1 and the constructor applies freeCount's default.
        return if (mask0 == 0xfffffffe.toInt()) {
            DepositHintOutput.Config(
                freeCount = freeCount,
            )
        } else {
            // The reflective lookup runs only when no constructor is cached yet; later calls reuse
            // the stored one.
            val localConstructor: Constructor<DepositHintOutput.Config> =
                this.constructorRef ?:
                DepositHintOutput.Config::class.java.getDeclaredConstructor(
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                freeCount,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DepositHintOutput.Config?) {
        // Null values are rejected here; callers that must write null need to wrap this adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("freeCount")
        nullableStringAdapter.toJson(writer, value_.freeCount)
        writer.endObject()
    }

    /**
     * 46 is the exact length: 21 for "GeneratedJsonAdapter(", 24 for "DepositHintOutput.Config"
     * and 1 for ")".
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("DepositHintOutput.Config").append(')')
    }
}
