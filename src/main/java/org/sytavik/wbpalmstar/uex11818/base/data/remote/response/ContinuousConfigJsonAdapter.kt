/*
 * Decodes and encodes ContinuousConfig as a JSON object of four nullable numbers. The two Long
 * fields share one adapter and the two Int fields share another. fromJson records in a bit mask
 * which keys it saw. When all four keys appear, it calls the ordinary constructor. Otherwise it
 * reflectively calls the Kotlin synthetic defaults constructor, so absent properties take their
 * declared defaults. That constructor is looked up once and cached in a volatile field shared by
 * later calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class ContinuousConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ContinuousConfig>() {
    /**
     * The position in this list is the value selectName returns, so the order must match the 0 to
     * 3 branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "rechargeMoney",
            "betMoney",
            "consecutiveDays",
            "betMoneyCalculateType"
        )

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "rechargeMoney"
        )

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(),
            "consecutiveDays"
        )

    /**
     * Volatile so that a constructor cached by one thread is seen by others; if two threads race,
     * both look up the same constructor and store it.
     */
    @Volatile
    private var constructorRef: Constructor<ContinuousConfig>? = null

    /**
     * A capacity of 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("ContinuousConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): ContinuousConfig {
        var rechargeMoney: Long? = null
        var betMoney: Long? = null
        var consecutiveDays: Int? = null
        var betMoneyCalculateType: Int? = null
        // Starts with every bit set, and each key seen clears its bit (1, 2, 4, 8); a bit still
        // set tells the defaults constructor to use the declared default. Example: with only
        // betMoney present, -1 and not 2 gives 0xfffffffd, so bits 1, 4 and 8 stay set.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rechargeMoney = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001).inv()
                }
                1 -> {
                    betMoney = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002).inv()
                }
                2 -> {
                    consecutiveDays = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004).inv()
                }
                3 -> {
                    betMoneyCalculateType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000008).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All four properties were present: call the primary constructor directly.
        return if (mask0 == 0xfffffff0.toInt()) {
            ContinuousConfig(
                rechargeMoney = rechargeMoney,
                betMoney = betMoney,
                consecutiveDays = consecutiveDays,
                betMoneyCalculateType = betMoneyCalculateType,
            )
        } else {
            // The parameter list mirrors the synthetic constructor: the four property types, an
            // int mask, then the marker type. Any change to ContinuousConfig's properties needs
            // the same change here and in the mask bits.
            val localConstructor = this.constructorRef ?:
                ContinuousConfig::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // The trailing null fills the marker parameter, which only serves to tell the
            // synthetic signature apart.
            localConstructor.newInstance(
                /* p1 = */ rechargeMoney,
                /* p2 = */ betMoney,
                /* p3 = */ consecutiveDays,
                /* p4 = */ betMoneyCalculateType,
                /* p5 = */ mask0, /* p6 = */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ContinuousConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rechargeMoney")
        nullableLongAdapter.toJson(writer, value_.rechargeMoney)
        writer.name("betMoney")
        nullableLongAdapter.toJson(writer, value_.betMoney)
        writer.name("consecutiveDays")
        nullableIntAdapter.toJson(writer, value_.consecutiveDays)
        writer.name("betMoneyCalculateType")
        nullableIntAdapter.toJson(writer, value_.betMoneyCalculateType)
        writer.endObject()
    }
}
