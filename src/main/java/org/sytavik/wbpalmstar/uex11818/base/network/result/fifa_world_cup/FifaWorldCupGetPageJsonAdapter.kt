/*
 * Converts FifaWorldCupGetPage to and from JSON through Moshi. fromJson matches each key to a
 * position in the options table and reads its value with the shared nullable Int adapter or the
 * list adapter. It then clears that key's bit in a mask. When every key has been seen, the plain
 * constructor is called; otherwise the cached synthetic constructor gets the mask, so Kotlin fills
 * the missing fields with their defaults. toJson writes all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupGetPageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaWorldCupGetPage>() {
    private val options: JsonReader.Options = JsonReader.Options.of("pageNum", "pageSize",
            "totalNum", "totalSize", "records")

    /**
     * Shared by all four count fields; the boxed Int type lets a JSON null come through as null
     * instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "pageNum")

    /**
     * Built for List<FifaWorldCupNewsItem>, so each item is decoded by whatever adapter this Moshi
     * instance supplies for that class.
     */
    private val nullableListOfFifaWorldCupNewsItemAdapter:
            JsonAdapter<List<FifaWorldCupNewsItem?>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
                    FifaWorldCupNewsItem::class.java), emptySet(), "records")

    @Volatile
    private var constructorRef: Constructor<FifaWorldCupGetPage>? = null

    override fun fromJson(reader: JsonReader): FifaWorldCupGetPage {
        var pageNum: Int? = null
        var pageSize: Int? = null
        var totalNum: Int? = null
        var totalSize: Int? = null
        var records: List<FifaWorldCupNewsItem?>? = null
        // Bits 0 to 4 stand for pageNum through records, and a set bit means that key was not
        // read; reading a key clears its bit even when its value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    pageNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    pageSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    totalNum = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    totalSize = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    records = nullableListOfFifaWorldCupNewsItemAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
            }
        }
        reader.endObject()
        // Worked example: when all five keys are present, -1 with its low five bits cleared is
        // 0xffffffe0. When only pageNum and records are present, the mask is 0xffffffee, which
        // leaves bits 1 to 3 set, so the else branch runs and pageSize, totalNum and totalSize
        // take their defaults.
        return if (mask0 == 0xffffffe0.toInt()) {
            FifaWorldCupGetPage(
                    pageNum = pageNum,
                    pageSize = pageSize,
                    totalNum = totalNum,
                    totalSize = totalSize,
                    records = records
            )
        } else {
            // The argument types must match the synthetic constructor: the five boxed fields, then
            // the Int mask, then the marker. The constructor found here is stored for later calls.
            val localConstructor = this.constructorRef ?:
            FifaWorldCupGetPage::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                    List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            localConstructor.newInstance(
                    pageNum,
                    pageSize,
                    totalNum,
                    totalSize,
                    records,
                    mask0,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupGetPage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null fields are still written, as JSON null, so the output always carries all five
        // names.
        writer.name("pageNum")
        nullableIntAdapter.toJson(writer, value_.pageNum)
        writer.name("pageSize")
        nullableIntAdapter.toJson(writer, value_.pageSize)
        writer.name("totalNum")
        nullableIntAdapter.toJson(writer, value_.totalNum)
        writer.name("totalSize")
        nullableIntAdapter.toJson(writer, value_.totalSize)
        writer.name("records")
        nullableListOfFifaWorldCupNewsItemAdapter.toJson(writer, value_.records)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupGetPage").append(')') }
}
