/*
 * Converts a TaldaTorRequest to and from a JSON object with the keys page and pageSize. fromJson
 * reads the keys in any order and records in a bit mask which ones arrived. It then calls the
 * primary constructor, or, if a key was absent, the Kotlin synthetic defaults constructor found by
 * reflection and cached. toJson always writes both keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaldaTorRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TaldaTorRequest>() {
    /**
     * The index of each name here is what selectName returns, so the when branches 0 and 1 depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("page", "pageSize")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "page")

    @Volatile
    private var constructorRef: Constructor<TaldaTorRequest>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("TaldaTorRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): TaldaTorRequest {
        var page: Int? = 0
        var pageSize: Int? = 0
        // Every bit starts set, and reading a key clears its bit (page is 0x1, pageSize is 0x2); a
        // bit still set tells the defaults constructor to use that parameter's Kotlin default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    page = intAdapter.fromJson(reader)
                    // An explicit JSON null for page is reported as an error naming the property
                    // rather than replaced with the default.
                    if (page == null) throw Util.unexpectedNull("page", "page", reader)
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    pageSize = intAdapter.fromJson(reader)
                    if (pageSize == null) throw Util.unexpectedNull("pageSize", "pageSize", reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"page":2} leaves mask0 at 0xfffffffe, which is not 0xfffffffc, so pageSize
        // gets its default through the reflective call.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TaldaTorRequest(
            page as Int,
            pageSize as Int
        )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TaldaTorRequest> = this.constructorRef ?:
                TaldaTorRequest::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(
            page,
            pageSize,
            mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TaldaTorRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("page")
        intAdapter.toJson(writer, value.page)

        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)

        writer.endObject()
    }
}
