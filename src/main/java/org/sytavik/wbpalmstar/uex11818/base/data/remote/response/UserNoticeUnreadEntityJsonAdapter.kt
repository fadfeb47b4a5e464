/*
 * Converts a JSON object into a UserNoticeUnreadEntity and back, passing each value to a Moshi
 * adapter for its type. While reading, fromJson uses an int bitmask to record which of the seven
 * known keys appeared. That mask decides between a plain constructor call and a reflective call
 * that lets the class fill in defaults for absent keys. The reflective constructor is looked up
 * once and kept in constructorRef. toJson writes all seven keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserNoticeUnreadEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserNoticeUnreadEntity>() {
  /**
   * The index of each name is the branch number selectName returns in fromJson, and it also picks
   * the mask bit the key clears (index 0 clears bit 0, index 6 clears bit 6), so reordering names
   * means changing both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("noticeReminder", "rewardReminder",
      "vipRewardReminder", "hasPoints", "activityTypeList", "thirdDebateReminder",
      "yebInterestRate")

  /**
   * One adapter serves all five Int? properties; being for a boxed type, it returns null for a
   * JSON null instead of failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "noticeReminder")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "activityTypeList")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "yebInterestRate")

  @Volatile
  private var constructorRef: Constructor<UserNoticeUnreadEntity>? = null

  public override fun fromJson(reader: JsonReader): UserNoticeUnreadEntity {
    var noticeReminder: Int? = null
    var rewardReminder: Int? = null
    var vipRewardReminder: Int? = null
    var hasPoints: Int? = null
    var activityTypeList: List<Int>? = null
    var thirdDebateReminder: Int? = null
    var yebInterestRate: Double? = null
    // All bits start set, and each key found clears its own bit, so a bit still set means that
    // property was missing. For example, an object holding only noticeReminder and hasPoints
    // clears bits 0 and 3, leaving 0xfffffff6.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          noticeReminder = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the value read is JSON null, so an explicit null makes
          // the property null rather than its default; a repeated key just overwrites the earlier
          // value.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          rewardReminder = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          vipRewardReminder = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hasPoints = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          activityTypeList = nullableListOfIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          thirdDebateReminder = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          yebInterestRate = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff80 is -1 with the low seven bits cleared, which happens only when all seven keys
    // were present, so no default is needed.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return UserNoticeUnreadEntity(
          noticeReminder = noticeReminder,
          rewardReminder = rewardReminder,
          vipRewardReminder = vipRewardReminder,
          hasPoints = hasPoints,
          activityTypeList = activityTypeList,
          thirdDebateReminder = thirdDebateReminder,
          yebInterestRate = yebInterestRate
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UserNoticeUnreadEntity> = this.constructorRef ?:
          UserNoticeUnreadEntity::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
          List::class.java, Int::class.javaObjectType, Double::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stored so the reflective lookup runs only on the first read that lacks a key; the field
        // is volatile so other threads see the stored constructor.
        this.constructorRef = it
      }
      // mask0 is passed unchanged, so each bit still set tells the defaults constructor to ignore
      // that argument and use the property's default; the trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          noticeReminder,
          rewardReminder,
          vipRewardReminder,
          hasPoints,
          activityTypeList,
          thirdDebateReminder,
          yebInterestRate,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserNoticeUnreadEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven keys are written on every call; a null property goes through its nullable adapter,
    // and whether that key then appears depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("noticeReminder")
    nullableIntAdapter.toJson(writer, value_.noticeReminder)
    writer.name("rewardReminder")
    nullableIntAdapter.toJson(writer, value_.rewardReminder)
    writer.name("vipRewardReminder")
    nullableIntAdapter.toJson(writer, value_.vipRewardReminder)
    writer.name("hasPoints")
    nullableIntAdapter.toJson(writer, value_.hasPoints)
    writer.name("activityTypeList")
    nullableListOfIntAdapter.toJson(writer, value_.activityTypeList)
    writer.name("thirdDebateReminder")
    nullableIntAdapter.toJson(writer, value_.thirdDebateReminder)
    writer.name("yebInterestRate")
    nullableDoubleAdapter.toJson(writer, value_.yebInterestRate)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("UserNoticeUnreadEntity").append(')')
    }
}
