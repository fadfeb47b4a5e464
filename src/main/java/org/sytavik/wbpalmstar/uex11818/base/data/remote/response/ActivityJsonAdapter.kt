/*
 * Converts Activity objects to and from JSON objects with thirteen named properties. Besides the
 * scalar adapters, it uses adapters from Moshi for a ContinuousConfig list, a Prize list, an
 * ActivityImage and a RescueFundConfig, so parsing one activity also parses those nested values.
 * fromJson records in a bit mask which keys appeared. It then picks either the full constructor or
 * a cached reflective constructor that fills defaults for missing keys. The read property is the
 * only non-nullable one: a JSON null for it is rejected, while its absence falls back to the
 * constructor default.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * ************************************************************
 *
 * 活动对象
 *
 * ************************************************************
 */
@Suppress("UNCHECKED_CAST", "MISSING_DEPENDENCY_SUPERCLASS", "NAME_SHADOWING", "DEPRECATION",
    "RemoveExplicitTypeArguments", "USELESS_CAST", "RedundantExplicitType", "LocalVariableName",
    "REDUNDANT_PROJECTION")
class ActivityJsonAdapter(moshi: Moshi) : JsonAdapter<Activity>() {
  /**
   * Null until fromJson first needs the defaults path, then reused by every later call on this
   * adapter instance.
   */
  @Volatile
  private var constructorRef: Constructor<Activity>? = null

  /**
   * Index order matches the when branches and mask bits in fromJson: activityId is index 0 and bit
   * 0x1, up to rescueFundConfig at index 12 and bit 0x1000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("activityId", "activityName",
      "activityType", "timeType", "beginTime", "endTime", "sort", "deviceLimit", "read",
      "continuousConfigs", "activityImage", "prizeList", "rescueFundConfig")

  private val nullableLongAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaObjectType,
      emptySet(), "activityId")

  private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "activityName")

  private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaObjectType,
      emptySet(), "activityType")

  /**
   * Boolean::class.java is the primitive boolean type, unlike the javaObjectType used for the
   * nullable scalars. This matches read being the only property without a nullable adapter.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "read")

  /**
   * Types.newParameterizedType keeps the element type, so each list entry is decoded as
   * ContinuousConfig rather than as a raw map.
   */
  private val nullableListOfContinuousConfigAdapter: JsonAdapter<List<ContinuousConfig>?> =
      moshi.adapter<List<ContinuousConfig>?>(Types.newParameterizedType(List::class.java,
      ContinuousConfig::class.java), emptySet(), "continuousConfigs")

  private val nullableActivityImageAdapter: JsonAdapter<ActivityImage?> =
      moshi.adapter<ActivityImage?>(ActivityImage::class.java, emptySet(), "activityImage")

  private val nullableListOfPrizeAdapter: JsonAdapter<List<Prize>?> =
      moshi.adapter<List<Prize>?>(Types.newParameterizedType(List::class.java, Prize::class.java),
      emptySet(), "prizeList")

  private val nullableRescueFundConfigAdapter: JsonAdapter<RescueFundConfig?> =
      moshi.adapter<RescueFundConfig?>(RescueFundConfig::class.java, emptySet(), "rescueFundConfig")

  /**
   * Values wait in locals until the object closes, so Activity is built only after endObject. An
   * object that breaks off midway throws before any instance exists.
   */
  override fun fromJson(reader: JsonReader): Activity {
    // False only gives the non-null local a starting value. When read is absent, bit 0x100 stays
    // set and the reflective constructor replaces this false with the property's declared default.
    var read: Boolean = false
    reader.beginObject()
    // Each cleared bit marks a property read from JSON; bits still set use constructor defaults.
    var mask0 = -1
    var activityId: Long? = null
    var activityName: String? = null
    var activityType: Int? = null
    var timeType: Int? = null
    var beginTime: String? = null
    var endTime: String? = null
    var sort: Int? = null
    var deviceLimit: String? = null
    var continuousConfigs: List<ContinuousConfig>? = null
    var activityImage: ActivityImage? = null
    var prizeList: List<Prize>? = null
    var rescueFundConfig: RescueFundConfig? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          activityId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          activityName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          activityType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          timeType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          beginTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          endTime = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          sort = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          deviceLimit = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          // A null result is never stored: the exception from Util.unexpectedNull names the
          // property and the reader position, and throwing it aborts the whole parse.
          read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("read", "read",
              reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          continuousConfigs = nullableListOfContinuousConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          activityImage = nullableActivityImageAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          prizeList = nullableListOfPrizeAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          rescueFundConfig = nullableRescueFundConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x1fff covers the 13 properties. For example, JSON lacking only prizeList leaves 0x800 set,
    // so the else branch runs and prizeList gets its default.
    if (mask0 == 0x1fff.inv()) {
      return Activity(
          activityId = activityId,
          activityName = activityName,
          activityType = activityType,
          timeType = timeType,
          beginTime = beginTime,
          endTime = endTime,
          sort = sort,
          deviceLimit = deviceLimit,
          read = read,
          continuousConfigs = continuousConfigs,
          activityImage = activityImage,
          prizeList = prizeList,
          rescueFundConfig = rescueFundConfig
      )
    } else {
      // Some properties are missing: use the synthetic defaults constructor with the mask.
      val localConstructor: Constructor<Activity> = this.constructorRef
          ?: Activity::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
              String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
              Boolean::class.javaPrimitiveType, List::class.java, ActivityImage::class.java,
              List::class.java, RescueFundConfig::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The lookup lists read as primitive boolean and both lists as raw List, followed by a
      // primitive int for mask0 and the marker type. These must match Activity's primary
      // constructor or the lookup throws.
      return localConstructor.newInstance(
          activityId,
          activityName,
          activityType,
          timeType,
          beginTime,
          endTime,
          sort,
          deviceLimit,
          read,
          continuousConfigs,
          activityImage,
          prizeList,
          rescueFundConfig,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Writes keys in option order and hands nested objects and lists to their own adapters, so each
   * nested value is written in full.
   */
  override fun toJson(writer: JsonWriter, value: Activity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("activityId")
    nullableLongAdapter.toJson(writer, value.activityId)
    writer.name("activityName")
    nullableStringAdapter.toJson(writer, value.activityName)
    writer.name("activityType")
    nullableIntAdapter.toJson(writer, value.activityType)
    writer.name("timeType")
    nullableIntAdapter.toJson(writer, value.timeType)
    writer.name("beginTime")
    nullableStringAdapter.toJson(writer, value.beginTime)
    writer.name("endTime")
    nullableStringAdapter.toJson(writer, value.endTime)
    writer.name("sort")
    nullableIntAdapter.toJson(writer, value.sort)
    writer.name("deviceLimit")
    nullableStringAdapter.toJson(writer, value.deviceLimit)
    writer.name("read")
    // read is always true or false, so this key appears even when the writer drops null values.
    booleanAdapter.toJson(writer, value.read)
    writer.name("continuousConfigs")
    nullableListOfContinuousConfigAdapter.toJson(writer, value.continuousConfigs)
    writer.name("activityImage")
    nullableActivityImageAdapter.toJson(writer, value.activityImage)
    writer.name("prizeList")
    nullableListOfPrizeAdapter.toJson(writer, value.prizeList)
    writer.name("rescueFundConfig")
    nullableRescueFundConfigAdapter.toJson(writer, value.rescueFundConfig)
    writer.endObject()
  }

  /**
   * Produces GeneratedJsonAdapter(Activity), whose 30 characters equal the builder's initial
   * capacity.
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Activity").append(')') }
}
