/*
 * Converts StaticApiDataOutput.Data, which holds two nullable version strings, to and from JSON.
 * fromJson tracks which keys were present in a bit mask. When both keys appeared, it calls the
 * constructor directly. Otherwise it passes the mask to Kotlin's synthetic default-argument
 * constructor, so each missing parameter takes its declared default. toJson always writes both
 * keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput.Data

class StaticApiDataOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<Data>() {

    private val options: JsonReader.Options = JsonReader.Options.of("thirdDictVersion", "oddsVersion")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thirdDictVersion")

    @Volatile
    private var constructorRef: Constructor<Data>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"StaticApiDataOutput.Data"})"

    override fun fromJson(reader: JsonReader): Data {

        var thirdDictVersion: String? = null
        var oddsVersion: String? = null
        // Starts with every bit set. Bit 0 stands for thirdDictVersion and bit 1 for oddsVersion,
        // and reading a key clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    thirdDictVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    oddsVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()
        // 0xfffffffc means both low bits were cleared, so both keys were read. For example, if
        // only oddsVersion is present, the mask is -1 and not 2 = 0xfffffffd, with bit 0 still
        // set, so the else branch asks for thirdDictVersion's default.
        if (mask0 == 0xfffffffc.toInt()) {
            return Data(
                thirdDictVersion = thirdDictVersion,
                oddsVersion = oddsVersion
            )
        } else {
            // The reflective constructor lookup is cached in the volatile constructorRef, so later
            // calls with missing keys reuse it instead of looking it up again.
            val localConstructor: Constructor<Data> = this.constructorRef ?: Data::class.java.getDeclaredConstructor(
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            return localConstructor.newInstance(
                thirdDictVersion,
                oddsVersion,
                mask0,
                /* DefaultConstructorMarker */ null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("thirdDictVersion")
        nullableStringAdapter.toJson(writer, value_.thirdDictVersion)
        writer.name("oddsVersion")
        nullableStringAdapter.toJson(writer, value_.oddsVersion)
        writer.endObject()
    }
}
