/*
 * Converts FifaWorldCupNewsItem objects to and from JSON objects for Moshi, reusing one
 * sub-adapter per field type. fromJson matches each key against the options table by index and
 * reads the value through the matching sub-adapter into a local variable. It also clears that
 * index's bit in an int mask, and toJson writes all twenty keys back in the same fixed order. Once
 * the object is read, the mask picks the plain constructor when every key arrived, or else a
 * reflectively found constructor that fills absent fields with their declared defaults. That
 * constructor is looked up once and cached in constructorRef.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class FifaWorldCupNewsItemJsonAdapter(moshi: Moshi) : JsonAdapter<FifaWorldCupNewsItem>() {
    /**
     * Caches the defaults-filling constructor after its first lookup in fromJson; being volatile,
     * a value stored by one thread is seen by others, and two threads that race may each look it
     * up, with the later store replacing the earlier one.
     */
    @Volatile
    private var constructorRef:
            Constructor<FifaWorldCupNewsItem>? = null
    /**
     * A key's position in this table is the index that the when in fromJson branches on and the
     * bit it clears, so inserting a key shifts every later index and bit, and the branches, the
     * mask constant and the constructor argument order must change to match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id", "categoryId", "categoryName", "title", "summary",
            "contents", "image", "recommendImage", "mobileRecommendImage",
            "state", "markHome", "markRecommend", "sort", "operator",
            "tagIds", "metaKeys", "metaDetail", "tagNameList",
            "createTimeInMillisecond", "updateTimeInMillisecond")

    /**
     * Each adapter is shared by all fields of its type: this Long one serves id and both
     * timestamps, the Int one categoryId and sort, the Boolean one markHome and markRecommend, and
     * the String one twelve fields; the boxed javaObjectType lets a JSON null come back as a
     * Kotlin null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "categoryId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "categoryName")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "markHome")

    /**
     * The List<String> type is built with Types so that Moshi converts each element with its
     * String adapter.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        String::class.java), emptySet(), "tagNameList")

    /**
     * Capacity 42 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 20 for
     * the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupNewsItem").append(')')
    }

    override fun fromJson(reader: JsonReader): FifaWorldCupNewsItem {
        // Starts with all 32 bits set, and each branch below clears the bit of the key it read, so
        // after the loop a set bit among bits 0 to 19 marks a key missing from the JSON; a key
        // present with a JSON null still clears its bit, so that field gets null rather than its
        // default.
        var mask0 = -1
        var id: Long? = null
        var categoryId: Int? = null
        var categoryName: String? = null
        var title: String? = null
        var summary: String? = null
        var contents: String? = null
        var image: String? = null
        var recommendImage: String? = null
        var mobileRecommendImage: String? = null
        var state: String? = null
        var markHome: Boolean? = null
        var markRecommend: Boolean? = null
        var sort: Int? = null
        var operator: String? = null
        var tagIds: String? = null
        var metaKeys: String? = null
        var metaDetail: String? = null
        var tagNameList: List<String>? = null
        var createTimeInMillisecond: Long? = null
        var updateTimeInMillisecond: Long? = null

        reader.beginObject()
        // Keys may come in any order, and a repeated key overwrites the earlier value because each
        // branch simply assigns its local.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well as the name leaves the reader at the next key,
                    // however deeply the unknown value is nested.
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableLongAdapter.fromJson(reader)
                    // Example: reading id turns mask0 from -1 (0xffffffff) into 0xfffffffe, and
                    // reading categoryId next gives 0xfffffffc.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    categoryId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    categoryName = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    summary = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    contents = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    image = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    recommendImage = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    mobileRecommendImage = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    state = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    markHome = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    markRecommend = this.nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    sort = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    operator = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    tagIds = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    metaKeys = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    metaDetail = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    tagNameList = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    createTimeInMillisecond = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    updateTimeInMillisecond = this.nullableLongAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                else -> {
                }
            }
        }
        // The loop has consumed every key and value, so the reader sits at the closing brace that
        // endObject expects.
        reader.endObject()
        // 0xfff00000 is -1 with bits 0 to 19 cleared, meaning all twenty keys were read; if only
        // id was absent the mask is 0xfff00001 and the else branch runs, and a 21st key would
        // change this constant to 0xffe00000.
        if (mask0 == 0xfff00000.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return FifaWorldCupNewsItem(
                id = id,
                categoryId = categoryId,
                categoryName = categoryName,
                title = title,
                summary = summary,
                contents = contents,
                image = image,
                recommendImage = recommendImage,
                mobileRecommendImage = mobileRecommendImage,
                state = state,
                markHome = markHome,
                markRecommend = markRecommend,
                sort = sort,
                operator = operator,
                tagIds = tagIds,
                metaKeys = metaKeys,
                metaDetail = metaDetail,
                tagNameList = tagNameList,
                createTimeInMillisecond = createTimeInMillisecond,
                updateTimeInMillisecond = updateTimeInMillisecond,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            val localConstructor: Constructor<FifaWorldCupNewsItem> = this.constructorRef ?:
                (FifaWorldCupNewsItem::class.java.getDeclaredConstructor(
                Long::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, Boolean::class.javaObjectType,
                Boolean::class.javaObjectType, Int::class.javaObjectType, String::class.java,
                String::class.java, String::class.java, String::class.java, List::class.java,
                Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it })
            // Arguments mirror the parameter types looked up above: the twenty fields in the order
            // the constructor declares them, then mask0, whose set bits make the constructor use
            // those parameters' defaults, then null for the marker; reordering or retyping fields
            // in FifaWorldCupNewsItem means changing both lists.
            return localConstructor.newInstance(
                id,
                categoryId,
                categoryName,
                title,
                summary,
                contents,
                image,
                recommendImage,
                mobileRecommendImage,
                state,
                markHome,
                markRecommend,
                sort,
                operator,
                tagIds,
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

    /**
     * Writes every key in options order from the value's current fields; the writer's
     * serializeNulls setting decides whether null fields are emitted or dropped along with their
     * names.
     */
    override fun toJson(writer: JsonWriter,
            value_: FifaWorldCupNewsItem?) {
        // A null item is rejected instead of being written as JSON null, so callers that need null
        // output must use the nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableLongAdapter.toJson(writer, value_.id)
        writer.name("categoryId")
        this.nullableIntAdapter.toJson(writer, value_.categoryId)
        writer.name("categoryName")
        this.nullableStringAdapter.toJson(writer, value_.categoryName)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("summary")
        this.nullableStringAdapter.toJson(writer, value_.summary)
        writer.name("contents")
        this.nullableStringAdapter.toJson(writer, value_.contents)
        writer.name("image")
        this.nullableStringAdapter.toJson(writer, value_.image)
        writer.name("recommendImage")
        this.nullableStringAdapter.toJson(writer, value_.recommendImage)
        writer.name("mobileRecommendImage")
        this.nullableStringAdapter.toJson(writer, value_.mobileRecommendImage)
        writer.name("state")
        this.nullableStringAdapter.toJson(writer, value_.state)
        writer.name("markHome")
        this.nullableBooleanAdapter.toJson(writer, value_.markHome)
        writer.name("markRecommend")
        this.nullableBooleanAdapter.toJson(writer, value_.markRecommend)
        writer.name("sort")
        this.nullableIntAdapter.toJson(writer, value_.sort)
        writer.name("operator")
        this.nullableStringAdapter.toJson(writer, value_.operator)
        writer.name("tagIds")
        this.nullableStringAdapter.toJson(writer, value_.tagIds)
        writer.name("metaKeys")
        this.nullableStringAdapter.toJson(writer, value_.metaKeys)
        writer.name("metaDetail")
        this.nullableStringAdapter.toJson(writer, value_.metaDetail)
        writer.name("tagNameList")
        this.nullableListOfStringAdapter.toJson(writer, value_.tagNameList)
        writer.name("createTimeInMillisecond")
        this.nullableLongAdapter.toJson(writer, value_.createTimeInMillisecond)
        writer.name("updateTimeInMillisecond")
        this.nullableLongAdapter.toJson(writer, value_.updateTimeInMillisecond)
        writer.endObject()
    }
}
