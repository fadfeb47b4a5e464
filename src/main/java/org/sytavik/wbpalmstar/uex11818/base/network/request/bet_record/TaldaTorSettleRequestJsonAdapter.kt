/*
 * Converts a TaldaTorSettleRequest to and from a JSON object with six keys. fromJson matches each
 * key to an index, reads it with the adapter for its type and clears that key's bit in a mask,
 * skipping keys not listed. If all six keys were present it calls the primary constructor.
 * Otherwise it uses the reflective defaults constructor, which it looks up once and keeps in
 * constructorRef. toJson writes all six keys every time, including gameId and statDate when they
 * are null.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaldaTorSettleRequestJsonAdapter(moshi: Moshi) : JsonAdapter<TaldaTorSettleRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gameId", "statDate", "startTime", "endTime", "page",
            "pageSize")

    /**
     * The boxed Long type matches the nullable gameId, and fromJson stores whatever this adapter
     * returns without a null check.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "gameId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "statDate")

    /**
     * This adapter is built from the same String type as nullableStringAdapter; the non-null rule
     * for startTime and endTime comes from the explicit checks in fromJson, not from this adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "startTime")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "page")

    @Volatile
    private var constructorRef: Constructor<TaldaTorSettleRequest>? = null

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("TaldaTorSettleRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): TaldaTorSettleRequest {
        // These starting values are placeholders: if a key never arrives, its bit stays set and
        // the defaults constructor ignores the value passed, so a missing startTime is passed as
        // null yet still gets its declared default.
        var gameId: Long? = null
        var statDate: String? = null
        var startTime: String? = null
        var endTime: String? = null
        var page: Int? = 0
        var pageSize: Int? = 0
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    gameId = nullableLongAdapter.fromJson(reader)
                    // An explicit JSON null still clears the bit, so the null is passed on as
                    // given; for gameId this equals the default anyway.
                    mask0 = mask0 and 0x0001.inv()
                }
                1 -> {
                    statDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002.inv()
                }
                2 -> {
                    startTime = stringAdapter.fromJson(reader)
                    // A null here means the JSON held null for a non-null property, which is
                    // reported as an error rather than replaced with the default.
                    if (startTime == null) throw Util.unexpectedNull("startTime", "startTime", reader)
                    mask0 = mask0 and 0x0004.inv()
                }
                3 -> {
                    endTime = stringAdapter.fromJson(reader)
                    if (endTime == null) throw Util.unexpectedNull("endTime", "endTime", reader)
                    mask0 = mask0 and 0x0008.inv()
                }
                4 -> {
                    page = intAdapter.fromJson(reader)
                    if (page == null) throw Util.unexpectedNull("page", "page", reader)
                    mask0 = mask0 and 0x0010.inv()
                }
                5 -> {
                    pageSize = intAdapter.fromJson(reader)
                    if (pageSize == null) throw Util.unexpectedNull("pageSize", "pageSize", reader)
                    mask0 = mask0 and 0x0020.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffc0 means the six low bits are all cleared. Example:
        // {"startTime":"a","endTime":"b"} gives 0xfffffff3, so gameId, statDate, page and pageSize
        // take their defaults through the reflective call.
        if (mask0 == 0xffffffc0.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return TaldaTorSettleRequest(
            gameId,
            statDate,
            startTime as String,
            endTime as String,
            page as Int,
            pageSize as Int
        )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<TaldaTorSettleRequest> = this.constructorRef ?:
                TaldaTorSettleRequest::class.java.getDeclaredConstructor(Long::class.javaObjectType,
                String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // The arguments are the six values, then mask0 and a null marker. The parameter types
            // in the lookup must follow the same order. The first lookup is stored in
            // constructorRef and reused, and concurrent first calls may each perform it before one
            // stores the result.
            return localConstructor.newInstance(
            gameId,
            statDate,
            startTime,
            endTime,
            page,
            pageSize,
            mask0,
            null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: TaldaTorSettleRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("gameId")
        nullableLongAdapter.toJson(writer, value.gameId)

        writer.name("statDate")
        nullableStringAdapter.toJson(writer, value.statDate)

        writer.name("startTime")
        stringAdapter.toJson(writer, value.startTime)

        writer.name("endTime")
        stringAdapter.toJson(writer, value.endTime)

        writer.name("page")
        intAdapter.toJson(writer, value.page)

        writer.name("pageSize")
        intAdapter.toJson(writer, value.pageSize)

        writer.endObject()
    }
}
