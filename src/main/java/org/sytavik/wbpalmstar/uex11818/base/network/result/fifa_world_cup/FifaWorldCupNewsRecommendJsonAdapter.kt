/*
 * Converts FifaWorldCupNewsRecommend objects to and from JSON with Moshi. The constructor fetches
 * one delegate adapter per value type, and fromJson and toJson route each property through them.
 * fromJson records in a bitmask which of the 14 keys it saw. When any key is missing, it builds
 * the object through the data class's defaults-aware synthetic constructor, which is cached in a
 * volatile field after the first lookup. toJson writes the properties back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupNewsRecommendJsonAdapter(moshi: Moshi) :
    JsonAdapter<FifaWorldCupNewsRecommend>() {
    /**
     * Key order here fixes the indices selectName returns, which fromJson maps to branches 0
     * through 13 and to mask bits 0x01 through 0x2000, so inserting or reordering a key means
     * renumbering both.
     */
    private val options = JsonReader.Options.of(
        "id",
        "title",
        "summary",
        "image",
        "recommendImage",
        "mobileRecommendImage",
        "state",
        "markHome",
        "markRecommend",
        "metaKeys",
        "metaDetail",
        "tagNameList",
        "createTimeInMillisecond",
        "updateTimeInMillisecond"
    )

    /**
     * Each delegate is fetched from moshi once, at construction; the last argument names a
     * property for Moshi, but the same adapter serves every property of that type.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "id"
    )

    /**
     * Shared by all eight String? properties, from title through metaDetail.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    /**
     * Shared by markHome and markRecommend; javaObjectType asks for the boxed Boolean, so a JSON
     * null can be read.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "markHome"
    )
    /**
     * Built from the parameterized type List<String>, so each element is read and written through
     * Moshi's String handling.
     */
    private val nullableListOfNullableStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                String::class.java
            ), emptySet(), "tagNameList"
        )
    /**
     * Shared by both timestamp properties.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "createTimeInMillisecond")

    /**
     * Caches the synthetic constructor after its first reflective lookup; volatile makes a stored
     * reference visible to other threads, and two racing threads may each look it up and store an
     * equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupNewsRecommend>? =
        null

    /**
     * Reads one JSON object: each known key overwrites its local and clears its bit in mask0,
     * unknown keys are skipped, and a key repeated later overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): FifaWorldCupNewsRecommend {
        var id: Int? = null
        var title: String? = null
        var summary: String? = null
        var image: String? = null
        var recommendImage: String? = null
        var mobileRecommendImage: String? = null
        var state: String? = null
        var markHome: Boolean? = null
        var markRecommend: Boolean? = null
        var metaKeys: String? = null
        var metaDetail: String? = null
        var tagNameList: List<String>? = null
        var createTimeInMillisecond: Long? = null
        var updateTimeInMillisecond: Long? = null
        // Starts with all 32 bits set; a bit still set after the loop marks a property absent from
        // the JSON. For example, with only id and title present, mask0 ends as 0xFFFFFFFC.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are discarded along with their values rather than
                    // failing the read.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // A JSON null also clears the bit, so an explicit null counts as present.
                    mask0 = mask0 and 0x01.inv()
                }

                1 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x02.inv()
                }


                2 -> {
                    summary = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x04.inv()
                }

                3 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x08.inv()
                }

                4 -> {
                    recommendImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }

                5 -> {
                    mobileRecommendImage = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }

                6 -> {
                    state = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }

                7 -> {
                    markHome = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }

                8 -> {
                    markRecommend = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0100.inv()
                }

                9 -> {
                    metaKeys = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0200.inv()
                }

                10 -> {
                    metaDetail = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0400.inv()
                }

                11 -> {
                    tagNameList = nullableListOfNullableStringAdapter
                        .fromJson(reader)
                    mask0 = mask0 and 0x0800.inv()
                }

                12 -> {
                    createTimeInMillisecond = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1000.inv()
                }

                13 -> {
                    updateTimeInMillisecond = nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2000.inv()
                }

                else -> {}
            }
        }
        // Consumes the closing brace; the following check compares mask0 with 0xffffc000, which
        // has exactly the low 14 bits cleared.
        reader.endObject()
        // All 14 properties were present: no defaults needed
        if (mask0 == 0xffffc000.toInt()) {
            return FifaWorldCupNewsRecommend(
                id,
                title,
                summary,
                image,
                recommendImage,
                mobileRecommendImage,
                state,
                markHome,
                markRecommend,
                metaKeys,
                metaDetail,
                tagNameList,
                createTimeInMillisecond,
                updateTimeInMillisecond
            )
        } else {
            // Reads the volatile field once, so the null check and the later use see the same
            // reference.
            val localConstructorRef = this.constructorRef
            // The parameter list mirrors Kotlin's synthetic defaults constructor: the 14 boxed
            // property types, then an Int bitmask and the marker type. It must change whenever a
            // property is added or retyped.
            val constructor: Constructor<FifaWorldCupNewsRecommend> = localConstructorRef
                ?: FifaWorldCupNewsRecommend::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    String::class.java,
                    String::class.java,
                    List::class.java,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 tells the constructor which properties to fill from their defaults, namely
            // every set bit among the low 14, and null fills the marker slot; in the id-and-title
            // example, the other twelve get their declared null default.
            return constructor.newInstance(
                id,
                title,
                summary,
                image,
                recommendImage,
                mobileRecommendImage,
                state,
                markHome,
                markRecommend,
                metaKeys,
                metaDetail,
                tagNameList,
                createTimeInMillisecond,
                updateTimeInMillisecond,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupNewsRecommend?) {
        // The check runs before beginObject, so nothing reaches writer when it throws.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Properties are written in declaration order; whether null values appear as explicit
        // nulls depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("summary")
        nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value_.image)
        writer.name("recommendImage")
        nullableStringAdapter.toJson(writer, value_.recommendImage)
        writer.name("mobileRecommendImage")
        nullableStringAdapter.toJson(writer, value_.mobileRecommendImage)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value_.state)
        writer.name("markHome")
        nullableBooleanAdapter.toJson(writer, value_.markHome)
        writer.name("markRecommend")
        nullableBooleanAdapter.toJson(writer, value_.markRecommend)
        writer.name("metaKeys")
        nullableStringAdapter.toJson(writer, value_.metaKeys)
        writer.name("metaDetail")
        nullableStringAdapter.toJson(writer, value_.metaDetail)
        writer.name("tagNameList")
        nullableListOfNullableStringAdapter.toJson(writer, value_.tagNameList)
        writer.name("createTimeInMillisecond")
        nullableLongAdapter.toJson(writer, value_.createTimeInMillisecond)
        writer.name("updateTimeInMillisecond")
        nullableLongAdapter.toJson(writer, value_.updateTimeInMillisecond)
        writer.endObject()
    }

    /**
     * Names the adapter and its target type for debugging output.
     */
    public override fun toString(): String {
        return "GeneratedJsonAdapter(" + "FifaWorldCupNewsRecommend" + ')'
    }
}
