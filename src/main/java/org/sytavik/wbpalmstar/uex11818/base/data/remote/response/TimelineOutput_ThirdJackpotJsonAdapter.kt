/*
 * Converts between JSON objects and TimelineOutput.ThirdJackpot with Moshi for the keys total and
 * prizes. fromJson records which keys were read in a bitmask. When both keys arrive it calls the
 * primary constructor directly. Otherwise it calls the Kotlin-generated defaults constructor
 * through reflection, so missing keys take the class's declared defaults, and that constructor is
 * looked up once and cached in constructorRef.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TimelineOutput_ThirdJackpotJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.ThirdJackpot>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "total",
        "prizes"
    )
    
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "total")
    
    /**
     * Each list element is handled by whatever adapter the Moshi instance supplies for
     * ThirdJackpotPrize.
     */
    private val nullableListOfThirdJackpotPrizeAdapter: JsonAdapter<List<TimelineOutput.ThirdJackpotPrize>?> = moshi.adapter(Types.newParameterizedType(List::class.java, TimelineOutput.ThirdJackpotPrize::class.java), emptySet(), "prizes")
    
    /**
     * Volatile so that a constructor cached by one thread is visible to others; if two threads
     * miss the cache at once, each looks up the same constructor and either stored value works.
     */
    @Volatile
    private var constructorRef: Constructor<TimelineOutput.ThirdJackpot>? = null
    
    override fun fromJson(reader: JsonReader): TimelineOutput.ThirdJackpot {
        var total: Double? = null
        var prizes: List<TimelineOutput.ThirdJackpotPrize>? = null
        // Each read field clears its bit; any bit left set means that field takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    total = nullableDoubleAdapter.fromJson(reader)
                    // Clearing with -2 drops bit 0 for total; the prizes branch uses -3 to drop
                    // bit 1.
                    mask0 = mask0 and -2
                }
                1 -> {
                    prizes = nullableListOfThirdJackpotPrizeAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared, so both keys were present, even if one of them held
        // null.
        if (mask0 == -4) {
            return TimelineOutput.ThirdJackpot(
                total = total,
                prizes = prizes
            )
        } else {
            // Here at least one key was missing; for example, reading only prizes gives -1 and -3
            // = -3, which leaves bit 0 set, so the defaults constructor substitutes the declared
            // default for total.
            val localConstructor: Constructor<TimelineOutput.ThirdJackpot>? = this.constructorRef
            return if (localConstructor != null) {
                    localConstructor.newInstance(
                        total,
                        prizes,
                        mask0,
                        null
                    )
                } else {
                    // The parameters are the two field types, the int mask and Moshi's marker
                    // type, matching the signature Kotlin generates for a constructor with default
                    // arguments; the trailing null fills the marker slot.
                    val local: Constructor<TimelineOutput.ThirdJackpot> = TimelineOutput.ThirdJackpot::class.java
                        .getDeclaredConstructor(
                            Double::class.javaObjectType,
                            List::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER)
                    this.constructorRef = local
                    local.newInstance(
                        total,
                        prizes,
                        mask0,
                        null
                    )
            }
        }
    }
    
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.ThirdJackpot?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("total")
        nullableDoubleAdapter.toJson(writer, value_.total)
        writer.name("prizes")
        nullableListOfThirdJackpotPrizeAdapter.toJson(writer, value_.prizes)
        writer.endObject()
    }
    
    override fun toString(): String {
        return StringBuilder(49).append("GeneratedJsonAdapter(").append("TimelineOutput.ThirdJackpot").append(')').toString()
    }
}
