/*
 * Converts Activity objects to and from JSON objects with thirteen named properties, handing each
 * value to a Moshi adapter for its type. fromJson reads values into locals and, in a bitmask,
 * records which names appeared. If all thirteen appeared it calls the primary constructor;
 * otherwise it calls a reflective constructor that takes the mask so the class's defaults fill the
 * absent properties. That constructor is looked up on first need and cached in a volatile field
 * that later calls reuse. toJson writes all thirteen names in the same order as the read options.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** @see [RescueFundV2Output.Activity]格式化器 **/
class RescueFundV2Output_ActivityJsonAdapter(moshi: Moshi) :
    JsonAdapter<RescueFundV2Output.Activity>() {

  /**
   * Cached reflective constructor, filled on the first read that lacks a property. Volatile makes
   * a lookup done on one thread visible to others; threads that race here each perform the same
   * lookup and store an equivalent result.
   */
  @Volatile
  private var constructorRef: Constructor<RescueFundV2Output.Activity>? = null

  /**
   * The position of each name is the index selectName returns, from 0 for activityId to 12 for
   * activityImage. The when branches and the mask bits follow this order, so adding or reordering
   * a name means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "activityId", "activityName", "activityType", "activityCode", "timeType",
      "deviceLimit", "distributingMethod", "autoCheckMoney", "prizeList",
      "rescueFundConfig", "beginTime", "endTime", "activityImage"
  )

  /**
   * One adapter is shared by all five Long properties; the property name given here is only the
   * first of them.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
      Long::class.javaObjectType, emptySet(), "activityId"
  )
  /**
   * Shared by the four String properties: activityName, activityCode, beginTime and endTime.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "activityName"
  )
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
      Double::class.javaObjectType, emptySet(), "autoCheckMoney"
  )
  /**
   * Built as a parameterized type so that each list element is decoded as a Prize, not as a
   * generic map.
   */
  private val nullableListOfPrizeAdapter: JsonAdapter<List<RescueFundV2Output.Prize>?> =
    moshi.adapter(
        Types.newParameterizedType(
            List::class.java, RescueFundV2Output.Prize::class.java
        ), emptySet(), "prizeList"
    )
  private val nullableRescueFundConfigAdapter: JsonAdapter<RescueFundV2Output.RescueFundConfig?> =
    moshi.adapter(
        RescueFundV2Output.RescueFundConfig::class.java, emptySet(), "rescueFundConfig"
    )
  private val nullableActivityImageAdapter: JsonAdapter<RescueFundV2Output.ActivityImage?> =
    moshi.adapter(
        RescueFundV2Output.ActivityImage::class.java, emptySet(), "activityImage"
    )

  override fun fromJson(reader: JsonReader): RescueFundV2Output.Activity {
    var activityId: Long? = null
    var activityName: String? = null
    var activityType: Long? = null
    var activityCode: String? = null
    var timeType: Long? = null
    var deviceLimit: Long? = null
    var distributingMethod: Long? = null
    var autoCheckMoney: Double? = null
    var prizeList: List<RescueFundV2Output.Prize>? = null
    var rescueFundConfig: RescueFundV2Output.RescueFundConfig? = null
    var beginTime: String? = null
    var endTime: String? = null
    var activityImage: RescueFundV2Output.ActivityImage? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    // selectName returns the option index of the next name, or -1 for a name not in options.
    while (reader.hasNext()) when (reader.selectName(options)) {
      0 -> {
        // An explicit JSON null still clears the bit, so a null that is present overrides any
        // constructor default. Only a missing name leaves the bit set.
        activityId = nullableLongAdapter.fromJson(reader)
        mask0 = mask0 and 0x1.inv()
      }
      1 -> {
        activityName = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0x2.inv()
      }
      2 -> {
        activityType = nullableLongAdapter.fromJson(reader)
        mask0 = mask0 and 0x4.inv()
      }
      3 -> {
        activityCode = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0x8.inv()
      }
      4 -> {
        timeType = nullableLongAdapter.fromJson(reader)
        mask0 = mask0 and 0x10.inv()
      }
      5 -> {
        deviceLimit = nullableLongAdapter.fromJson(reader)
        mask0 = mask0 and 0x20.inv()
      }
      6 -> {
        distributingMethod = nullableLongAdapter.fromJson(reader)
        mask0 = mask0 and 0x40.inv()
      }
      7 -> {
        autoCheckMoney = nullableDoubleAdapter.fromJson(reader)
        mask0 = mask0 and 0x80.inv()
      }
      8 -> {
        prizeList = nullableListOfPrizeAdapter.fromJson(reader)
        mask0 = mask0 and 0x100.inv()
      }
      9 -> {
        rescueFundConfig = nullableRescueFundConfigAdapter.fromJson(reader)
        mask0 = mask0 and 0x200.inv()
      }
      10 -> {
        beginTime = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0x400.inv()
      }
      11 -> {
        endTime = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0x800.inv()
      }
      12 -> {
        activityImage = nullableActivityImageAdapter.fromJson(reader)
        mask0 = mask0 and 0x1000.inv()
      }
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        // The name and its value must both be consumed, including any nested object or array, so
        // the reader stays aligned on the next name.
        reader.skipValue()
      }
    }
    reader.endObject()
    // Clearing bits 0 to 12 of -1 leaves -1 and not 0x1FFF, which is -8192, meaning every property
    // appeared. For example, if only endTime is missing, bit 0x800 stays set, the mask is -6144,
    // and the default path below runs.
    if (mask0 == -8192) {
      return RescueFundV2Output.Activity(
          activityId = activityId,
          activityName = activityName,
          activityType = activityType,
          activityCode = activityCode,
          timeType = timeType,
          deviceLimit = deviceLimit,
          distributingMethod = distributingMethod,
          autoCheckMoney = autoCheckMoney,
          prizeList = prizeList,
          rescueFundConfig = rescueFundConfig,
          beginTime = beginTime,
          endTime = endTime,
          activityImage = activityImage
      )
    }
    // Some properties were missing: use the synthetic constructor that applies defaults.
    val localConstructor: Constructor<RescueFundV2Output.Activity> = this.constructorRef
        ?: RescueFundV2Output.Activity::class.java.getDeclaredConstructor(
            Long::class.javaObjectType, String::class.java, Long::class.javaObjectType,
            String::class.java, Long::class.javaObjectType, Long::class.javaObjectType,
            Long::class.javaObjectType, Double::class.javaObjectType, List::class.java,
            RescueFundV2Output.RescueFundConfig::class.java, String::class.java, String::class.java,
            RescueFundV2Output.ActivityImage::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments follow the constructor's declared order. The mask tells the constructor which
    // parameters to replace with defaults, and the final null fills the marker parameter.
    return localConstructor.newInstance(
        activityId,
        activityName,
        activityType,
        activityCode,
        timeType,
        deviceLimit,
        distributingMethod,
        autoCheckMoney,
        prizeList,
        rescueFundConfig,
        beginTime,
        endTime,
        activityImage,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: RescueFundV2Output.Activity?) {
    // A null value is rejected rather than written as JSON null; callers that need nulls must wrap
    // this adapter.
    if (value == null) throw NullPointerException(
      "value_ was null! Wrap in .nullSafe() to write nullable values."
    )
    // Each of the thirteen properties is written by the same delegate adapter used to read it, so
    // the output can be read back by fromJson.
    writer.beginObject()
    writer.name("activityId")
    nullableLongAdapter.toJson(writer, value.activityId)
    writer.name("activityName")
    nullableStringAdapter.toJson(writer, value.activityName)
    writer.name("activityType")
    nullableLongAdapter.toJson(writer, value.activityType)
    writer.name("activityCode")
    nullableStringAdapter.toJson(writer, value.activityCode)
    writer.name("timeType")
    nullableLongAdapter.toJson(writer, value.timeType)
    writer.name("deviceLimit")
    nullableLongAdapter.toJson(writer, value.deviceLimit)
    writer.name("distributingMethod")
    nullableLongAdapter.toJson(writer, value.distributingMethod)
    writer.name("autoCheckMoney")
    nullableDoubleAdapter.toJson(writer, value.autoCheckMoney)
    writer.name("prizeList")
    nullableListOfPrizeAdapter.toJson(writer, value.prizeList)
    writer.name("rescueFundConfig")
    nullableRescueFundConfigAdapter.toJson(writer, value.rescueFundConfig)
    writer.name("beginTime")
    nullableStringAdapter.toJson(writer, value.beginTime)
    writer.name("endTime")
    nullableStringAdapter.toJson(writer, value.endTime)
    writer.name("activityImage")
    nullableActivityImageAdapter.toJson(writer, value.activityImage)
    writer.endObject()
  }

  /**
   * Names the adapter by its target type.
   */
  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("RescueFundV2Output.Activity").append(')')
  }
}
