/*
 * Converts ActivityImage objects to and from JSON objects with seventeen named properties, using
 * shared Long, Int and String adapters taken from the Moshi instance passed to the constructor.
 * Reading walks the object once and matches each key against a fixed option list. Each value goes
 * into a local, and the key's bit is cleared in a mask. Once the object closes, the mask decides
 * between the plain constructor and a reflective constructor that applies defaults for unread
 * properties. Writing emits every property in option order, and the only state kept across calls
 * is the cached reflective constructor.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ************************************************************
 *
 * 活动图片
 *
 * ************************************************************
 */
@Suppress("UNCHECKED_CAST", "MISSING_DEPENDENCY_SUPERCLASS", "NAME_SHADOWING", "DEPRECATION",
    "RemoveExplicitTypeArguments", "USELESS_CAST", "RedundantExplicitType", "LocalVariableName",
    "REDUNDANT_PROJECTION")
class ActivityImageJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityImage>() {
  /**
   * Null until fromJson first meets an object with a missing key. After that, the looked-up
   * constructor is reused by later calls on this adapter instance; if two threads race, each looks
   * it up and stores it.
   */
  @Volatile
  private var constructorRef: Constructor<ActivityImage>? = null

  /**
   * Key order here fixes the index that selectName returns, so the when branches and mask bits in
   * fromJson must follow the same numbering: platformId is index 0 and bit 0x1, up to sort at
   * index 16 and bit 0x10000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("platformId", "activityId",
      "activityType", "currency", "lang", "category", "title", "content", "pcListImage",
      "pcContentImage", "pcListImageLink", "pcContentImageLink", "h5ListImage", "h5ContentImage",
      "h5ListImageLink", "h5ContentImageLink", "sort")

  /**
   * This one adapter serves both platformId and activityId. Likewise nullableIntAdapter serves
   * activityType and sort, and nullableStringAdapter serves all thirteen String properties.
   */
  private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaObjectType,
      emptySet(), "platformId")

  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "activityType")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "currency")

  /**
   * Expects the reader at the start of a JSON object and leaves it just past the object's end.
   * Every local starts null, so only mask0 tells an absent key apart from an explicit null.
   */
  override fun fromJson(reader: JsonReader): ActivityImage {
    var platformId: Long? = null
    // Each cleared bit marks a property read from JSON; bits still set use constructor defaults.
    var mask0 = -1
    var activityId: Long? = null
    var activityType: Int? = null
    var currency: String? = null
    var lang: String? = null
    var category: String? = null
    var title: String? = null
    var content: String? = null
    var pcListImage: String? = null
    var pcContentImage: String? = null
    var pcListImageLink: String? = null
    var pcContentImageLink: String? = null
    var h5ListImage: String? = null
    var h5ContentImage: String? = null
    var h5ListImageLink: String? = null
    var h5ContentImageLink: String? = null
    var sort: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null still clears bit 0, so an explicit null overrides the constructor default,
          // while an absent key keeps it. A repeated key overwrites the earlier value.
          platformId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          activityId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          activityType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          currency = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          lang = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          category = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          content = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          pcListImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          pcContentImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          pcListImageLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          pcContentImageLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          h5ListImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          h5ContentImage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          h5ListImageLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          h5ContentImageLink = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          sort = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when all 17 low bits were cleared, meaning every key appeared at least once. For
    // example, JSON lacking only title leaves bit 0x40 set, so mask0 differs from 0x1ffff.inv()
    // and the else branch runs.
    if (mask0 == 0x1ffff.inv()) {
      return ActivityImage(
          platformId = platformId,
          activityId = activityId,
          activityType = activityType,
          currency = currency,
          lang = lang,
          category = category,
          title = title,
          content = content,
          pcListImage = pcListImage,
          pcContentImage = pcContentImage,
          pcListImageLink = pcListImageLink,
          pcContentImageLink = pcContentImageLink,
          h5ListImage = h5ListImage,
          h5ContentImage = h5ContentImage,
          h5ListImageLink = h5ListImageLink,
          h5ContentImageLink = h5ContentImageLink,
          sort = sort
      )
    } else {
      // Some properties are missing: use the synthetic defaults constructor with the mask.
      val localConstructor: Constructor<ActivityImage> = this.constructorRef
          ?: ActivityImage::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              Long::class.javaObjectType, Int::class.javaObjectType, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaObjectType, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup above must mirror ActivityImage's seventeen parameter types, then a primitive
      // int for the mask and the marker type, or getDeclaredConstructor throws. For each bit still
      // set in mask0, the passed null is ignored and the property's declared default is used.
      return localConstructor.newInstance(
          platformId,
          activityId,
          activityType,
          currency,
          lang,
          category,
          title,
          content,
          pcListImage,
          pcContentImage,
          pcListImageLink,
          pcContentImageLink,
          h5ListImage,
          h5ContentImage,
          h5ListImageLink,
          h5ContentImageLink,
          sort,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes all seventeen keys in option order, whether a value came from JSON or from a default.
   * Whether null properties appear in the output is up to the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ActivityImage?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("platformId")
    nullableLongAdapter.toJson(writer, value.platformId)
    writer.name("activityId")
    nullableLongAdapter.toJson(writer, value.activityId)
    writer.name("activityType")
    nullableIntAdapter.toJson(writer, value.activityType)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.name("lang")
    nullableStringAdapter.toJson(writer, value.lang)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value.category)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value.content)
    writer.name("pcListImage")
    nullableStringAdapter.toJson(writer, value.pcListImage)
    writer.name("pcContentImage")
    nullableStringAdapter.toJson(writer, value.pcContentImage)
    writer.name("pcListImageLink")
    nullableStringAdapter.toJson(writer, value.pcListImageLink)
    writer.name("pcContentImageLink")
    nullableStringAdapter.toJson(writer, value.pcContentImageLink)
    writer.name("h5ListImage")
    nullableStringAdapter.toJson(writer, value.h5ListImage)
    writer.name("h5ContentImage")
    nullableStringAdapter.toJson(writer, value.h5ContentImage)
    writer.name("h5ListImageLink")
    nullableStringAdapter.toJson(writer, value.h5ListImageLink)
    writer.name("h5ContentImageLink")
    nullableStringAdapter.toJson(writer, value.h5ContentImageLink)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value.sort)
    writer.endObject()
  }

  /**
   * Produces GeneratedJsonAdapter(ActivityImage), which is 35 characters and matches the builder's
   * initial capacity.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ActivityImage").append(')') }
}
