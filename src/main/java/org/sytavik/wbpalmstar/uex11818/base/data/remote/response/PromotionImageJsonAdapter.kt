/*
 * Converts PromotionImage objects to and from JSON objects with 24 fixed keys. fromJson reads the
 * keys in any order into locals and clears one bit of a mask for each key it sees. If every key
 * was present, it calls the constructor directly. Otherwise it calls Kotlin's default-argument
 * constructor through reflection, passing the mask so that absent keys take the class's declared
 * defaults. That constructor is looked up once and cached in a volatile field shared by all calls,
 * and toJson writes every property back under the same key names in the options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Uses the Moshi instance only to obtain the four value adapters at construction time; the only
 * state kept between calls is the cached constructor.
 */
class PromotionImageJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PromotionImage>() {

    /**
     * A key's position in this table is the index selectName returns, so the when branches and the
     * mask bits depend on this order: index n clears bit 1 shl n, e.g. "imageSort" at index 11
     * clears 0x00000800 and "read" at index 23 clears 0x00800000. Adding or reordering a key means
     * renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "activityId","category", "defaultLang", "startEffectTime", "endEffectTime"
            , "imageLink", "imageLink1","imageName1", "imageName2", "imagePosition", "imageSort"
            , "imageStatus", "imageText1","imageText2", "imageType", "imageUrl", "inviteCodes"
            , "jumpLink", "lang","mode", "remark", "superIds", "read"
    )

    /**
     * Used only for id; the last argument is the property name Moshi reports in errors from this
     * adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
            Long::class.javaObjectType, emptySet(), "id"
    )

    /**
     * One adapter serves every String property, so errors from any of them carry the name
     * "activityId".
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
            String::class.java, emptySet(), "activityId"
    )

    /**
     * Shared by defaultLang, imageSort, imageType and jumpLink.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
            Int::class.javaObjectType, emptySet(), "defaultLang"
    )

    /**
     * read is the only non-nullable property; a null result for it is turned into an error in
     * fromJson rather than stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
            Boolean::class.javaPrimitiveType, emptySet(), "read"
    )

    /**
     * Volatile makes a constructor stored by one thread visible to the others; concurrent first
     * calls may each do the reflective lookup, and the last assignment is the one kept.
     */
    @Volatile
    private var constructorRef: Constructor<PromotionImage>? = null

    /**
     * A key that appears with an explicit null still clears its bit, so the property gets null
     * instead of its declared default; only a missing key falls back to the default. A duplicate
     * key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): PromotionImage {
        var id: Long? = null
        var activityId: String? = null
        var category: String? = null
        var defaultLang: Int? = null
        var startEffectTime: String? = null
        var endEffectTime: String? = null
        var imageLink: String? = null
        var imageLink1: String? = null
        var imageName1: String? = null
        var imageName2: String? = null
        var imagePosition: String? = null
        var imageSort: Int? = null
        var imageStatus: String? = null
        var imageText1: String? = null
        var imageText2: String? = null
        var imageType: Int? = null
        var imageUrl: String? = null
        var inviteCodes: String? = null
        var jumpLink: Int? = null
        var lang: String? = null
        var mode: String? = null
        var remark: String? = null
        var superIds: String? = null
        // Placeholder only: if "read" is absent, its bit stays set and the default-argument
        // constructor substitutes the declared default for this false.
        var read: Boolean = false
        // -1 has all 32 bits set; bits 0 to 23 track the 24 keys, and bits 24 to 31 are never
        // cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName matches the next name against options and returns its index, or -1 for a
            // name not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableLongAdapter.fromJson(reader)
                    // inv() turns 0x00000001 into a value with every bit set except bit 0, so the
                    // and clears only the bit for "id"; each branch below does the same with its
                    // own bit.
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    activityId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    defaultLang = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    startEffectTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    endEffectTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    imageLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    imageLink1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    imageName1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    imageName2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    imagePosition = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    imageSort = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    imageStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    imageText1 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    imageText2 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
                15 -> {
                    imageType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00008000.inv()
                }
                16 -> {
                    imageUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00010000.inv()
                }
                17 -> {
                    inviteCodes = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00020000.inv()
                }
                18 -> {
                    jumpLink = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00040000.inv()
                }
                19 -> {
                    lang = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00080000.inv()
                }
                20 -> {
                    mode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00100000.inv()
                }
                21 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00200000.inv()
                }
                22 -> {
                    superIds = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00400000.inv()
                }
                23 -> {
                    // A JSON null here is reported as an error naming both the property and the
                    // key, instead of being stored in the non-null local.
                    read = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("read", "read", reader)
                    mask0 = mask0 and 0x00800000.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including nested objects or arrays, are
                    // consumed so that the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When all 24 bits were cleared only the top 8 remain, giving 0xff000000, and the plain
        // constructor is used. For example, a body with only "id" and "read" leaves 0xff7ffffe, so
        // the else branch runs.
        return if (mask0 == 0xff000000.toInt()) {
            PromotionImage(
                    id = id,
                    activityId = activityId,
                    category = category,
                    defaultLang = defaultLang,
                    startEffectTime = startEffectTime,
                    endEffectTime = endEffectTime,
                    imageLink = imageLink,
                    imageLink1 = imageLink1,
                    imageName1 = imageName1,
                    imageName2 = imageName2,
                    imagePosition = imagePosition,
                    imageSort = imageSort,
                    imageStatus = imageStatus,
                    imageText1 = imageText1,
                    imageText2 = imageText2,
                    imageType = imageType,
                    imageUrl = imageUrl,
                    inviteCodes = inviteCodes,
                    jumpLink = jumpLink,
                    lang = lang,
                    mode = mode,
                    remark = remark,
                    superIds = superIds,
                    read = read
            )
        } else {
            // The parameter list is the 24 property types in declaration order, then Integer.TYPE
            // for the bitmask and the marker class that distinguishes this constructor from the
            // normal one. It must match PromotionImage's constructor, or getDeclaredConstructor
            // throws NoSuchMethodException.
            val localConstructor = constructorRef
                    ?: PromotionImage::class.java.getDeclaredConstructor(
                            Long::class.javaObjectType,
                            String::class.java,
                            String::class.java, Int::class.javaObjectType,
                            String::class.java, String::class.java,
                            String::class.java, String::class.java,
                            String::class.java, String::class.java,
                            String::class.java, Int::class.javaObjectType,
                            String::class.java, String::class.java,
                            String::class.java, Int::class.javaObjectType,
                            String::class.java, String::class.java,
                            Int::class.javaObjectType, String::class.java,
                            String::class.java, String::class.java, String::class.java,
                            Boolean::class.javaPrimitiveType,
                            Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { constructorRef = it }
            // mask0 tells the constructor which parameters to replace with their defaults; the
            // trailing null fills the marker parameter.
            localConstructor.newInstance(id, activityId
                    , category, defaultLang
                    , startEffectTime, endEffectTime
                    , imageLink, imageLink1
                    , imageName1, imageName2
                    , imagePosition, imageSort
                    , imageStatus, imageText1
                    , imageText2, imageType
                    , imageUrl, inviteCodes
                    , jumpLink, lang
                    , mode, remark
                    , superIds, read, mask0, null
            )
        }
    }

    /**
     * Writing a null PromotionImage is rejected; callers that need null support wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PromotionImage?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Names all 24 keys even for null properties; whether those nulls appear in the output or
        // are dropped depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableLongAdapter.toJson(writer, value.id)
        writer.name("activityId")
        nullableStringAdapter.toJson(writer, value.activityId)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("defaultLang")
        nullableIntAdapter.toJson(writer, value.defaultLang)
        writer.name("startEffectTime")
        nullableStringAdapter.toJson(writer, value.startEffectTime)
        writer.name("endEffectTime")
        nullableStringAdapter.toJson(writer, value.endEffectTime)
        writer.name("imageLink")
        nullableStringAdapter.toJson(writer, value.imageLink)
        writer.name("imageLink1")
        nullableStringAdapter.toJson(writer, value.imageLink1)
        writer.name("imageName1")
        nullableStringAdapter.toJson(writer, value.imageName1)
        writer.name("imageName2")
        nullableStringAdapter.toJson(writer, value.imageName2)
        writer.name("imagePosition")
        nullableStringAdapter.toJson(writer, value.imagePosition)
        writer.name("imageSort")
        nullableIntAdapter.toJson(writer, value.imageSort)
        writer.name("imageStatus")
        nullableStringAdapter.toJson(writer, value.imageStatus)
        writer.name("imageText1")
        nullableStringAdapter.toJson(writer, value.imageText1)
        writer.name("imageText2")
        nullableStringAdapter.toJson(writer, value.imageText2)
        writer.name("imageType")
        nullableIntAdapter.toJson(writer, value.imageType)
        writer.name("imageUrl")
        nullableStringAdapter.toJson(writer, value.imageUrl)
        writer.name("inviteCodes")
        nullableStringAdapter.toJson(writer, value.inviteCodes)
        writer.name("jumpLink")
        nullableIntAdapter.toJson(writer, value.jumpLink)
        writer.name("lang")
        nullableStringAdapter.toJson(writer, value.lang)
        writer.name("mode")
        nullableStringAdapter.toJson(writer, value.mode)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)
        writer.name("superIds")
        nullableStringAdapter.toJson(writer, value.superIds)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.endObject()
    }

    /**
     * Builds the label "GeneratedJsonAdapter(PromotionImage)"; 36 is the initial buffer capacity,
     * exactly that string's length.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("PromotionImage")
                .append(')')
    }
}
