/*
 * Converts between JSON objects and TimelineOutput.ThirdJackpotPrize with Moshi for three string
 * keys. fromJson tracks which keys were read in a three-bit mask. It calls the primary constructor
 * when all three are present and otherwise the reflective defaults constructor, which it caches in
 * constructorRef after the first lookup. toJson rejects a null value and writes the three names in
 * the options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimelineOutput_ThirdJackpotPrizeJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.ThirdJackpotPrize>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "firmCode",
        "prizeName",
        "amount"
    )
    
    /**
     * One String adapter serves firmCode, prizeName and amount, so amount is typed as a string
     * here.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "firmCode")
    
    @Volatile
    private var constructorRef: Constructor<TimelineOutput.ThirdJackpotPrize>? = null
    
    override fun fromJson(reader: JsonReader): TimelineOutput.ThirdJackpotPrize {
        var firmCode: String? = null
        var prizeName: String? = null
        var amount: String? = null
        // Each read field clears its bit; any bit left set means that field takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    firmCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    prizeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    amount = nullableStringAdapter.fromJson(reader)
                    // Bits 0, 1 and 2 belong to firmCode, prizeName and amount; -2, -3 and -5 each
                    // clear one of them.
                    mask0 = mask0 and -5
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 has bits 0 to 2 all cleared, so every key was seen, even if some held null.
        if (mask0 == -8) {
            return TimelineOutput.ThirdJackpotPrize(
                firmCode = firmCode,
                prizeName = prizeName,
                amount = amount
            )
        } else {
            // Worked case: reading firmCode and amount gives -1 and -2 and -5 = -6, which leaves
            // bit 1 set, so prizeName takes its declared default in the constructor call below.
            val localConstructor: Constructor<TimelineOutput.ThirdJackpotPrize>? = this.constructorRef
            return if (localConstructor != null) {
                    localConstructor.newInstance(
                        firmCode,
                        prizeName,
                        amount,
                        mask0,
                        null
                    )
                } else {
                    // This lookup happens only on the first call that lacks a key; later calls
                    // reuse the constructor cached in constructorRef.
                    val local: Constructor<TimelineOutput.ThirdJackpotPrize> = TimelineOutput.ThirdJackpotPrize::class.java
                        .getDeclaredConstructor(String::class.java,
                            String::class.java, String::class.java, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    this.constructorRef = local
                    // The arguments are the three values, the mask, and null for the marker
                    // parameter, in the order of the declared constructor.
                    local.newInstance(
                        firmCode,
                        prizeName,
                        amount,
                        mask0,
                        null
                    )
            }
        }
    }
    
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.ThirdJackpotPrize?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firmCode")
        nullableStringAdapter.toJson(writer, value_.firmCode)
        writer.name("prizeName")
        nullableStringAdapter.toJson(writer, value_.prizeName)
        writer.name("amount")
        nullableStringAdapter.toJson(writer, value_.amount)
        writer.endObject()
    }
    
    override fun toString(): String {
        // 54 equals 21 prefix characters, 32 for the type name and 1 closing parenthesis.
        return StringBuilder(54).append("GeneratedJsonAdapter(").append("TimelineOutput.ThirdJackpotPrize").append(')').toString()
    }
}
