/*
 * Converts TimelineOutput.BINGOGO to and from a JSON object with the keys amount, firmCode and
 * prizeName, all read as nullable strings. fromJson clears one mask bit for each key it sees. When
 * all three keys appeared, it calls the plain constructor. Otherwise it calls a reflectively found
 * default-argument constructor with the mask, so absent properties take their declared defaults.
 * toJson always writes the three keys in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

internal class TimelineOutput_BINGOGOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TimelineOutput.BINGOGO>() {

    /**
     * Each index matches a mask bit in fromJson: amount clears 0x1, firmCode clears 0x2 and
     * prizeName clears 0x4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("amount",
        "firmCode",
        "prizeName")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "amount")

    /**
     * Holds the default-argument constructor after its first lookup, so getDeclaredConstructor
     * runs only until one lookup has been stored.
     */
    @Volatile
    private var constructorRef: Constructor<TimelineOutput.BINGOGO>? = null

    /**
     * 44 is the exact length of the result: 21 for the prefix, 22 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TimelineOutput.BINGOGO").append(')')
    }

    override fun fromJson(reader: JsonReader): TimelineOutput.BINGOGO {
        var amount: String? = null
        var firmCode: String? = null
        var prizeName: String? = null
        // Every bit starts set, meaning "use the default"; a key clears its bit even when its JSON
        // value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // amount
                    amount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001.inv())
                }
                1 -> {
                    // firmCode
                    firmCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002.inv())
                }
                2 -> {
                    // prizeName
                    prizeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004.inv())
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, meaning every key appeared. For example,
        // {"amount":"5"} leaves mask0 at -2, so the else branch runs.
        return if (mask0 == -8) {
            TimelineOutput.BINGOGO(amount = amount,
                firmCode = firmCode,
                prizeName = prizeName)
        } else {
            // Kotlin's default-argument constructor takes the three values, the mask and a marker,
            // and it replaces each parameter whose bit is still set with its default. With mask0
            // at -2, firmCode and prizeName get defaults, and amount keeps "5".
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: TimelineOutput.BINGOGO::class.java
                .getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            localConstructor.newInstance(amount,
                firmCode,
                prizeName,
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: TimelineOutput.BINGOGO?) {
        // A null value is refused rather than written as JSON null; wrapping with nullSafe()
        // handles null first.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        nullableStringAdapter.toJson(writer, value_.amount)
        writer.name("firmCode")
        nullableStringAdapter.toJson(writer, value_.firmCode)
        writer.name("prizeName")
        nullableStringAdapter.toJson(writer, value_.prizeName)
        writer.endObject()
    }
}
