/*
 * Converts a notice between a JSON object and a TimelineOutput.UserNotice whose sixteen properties
 * are nullable and settable. When reading, the name table in options decides which branch handles
 * each key. One of four shared nullable adapters decodes the value into a local, and a per-key
 * flag records that the key was seen. Only flagged properties are assigned once the no-argument
 * constructor has run, so absent keys keep whatever that constructor set. When writing, all
 * sixteen keys are emitted in table order, and no state changes between calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Auto-generated JsonAdapter for [TimelineOutput.UserNotice].
 */
public class TimelineOutput_UserNoticeJsonAdapter(moshi: Moshi) :
  JsonAdapter<TimelineOutput.UserNotice>() {
  /**
   * Positions in this table are the numbers selectName returns, so the when branches in fromJson
   * depend on this order. A new key must be appended here and given a branch with the matching
   * index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "userName",
      "addDate", "title", "content", "isRead", "noticeType", "msgShowType", "platformId",
      "operatorName", "popupAmount", "popupType", "noticeTag", "firmType", "firmCode")

  /**
   * The boxed Long type lets a JSON null decode to null. This one adapter also serves userId and
   * addDate, and the trailing name only labels lookup errors.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "userName")

  /**
   * Shared by isRead, noticeType, msgShowType, platformId and popupType. A JSON number with a
   * fraction, such as 1.5, fails here rather than being truncated.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "isRead")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "popupAmount")

  /**
   * A key seen twice leaves the later value, since each branch overwrites its local. The _set flag
   * separates a key present with null from an absent key: for {"title": null} title_set becomes 1
   * and null replaces the constructor's value, while with no title key the property is left
   * untouched.
   */
  public override fun fromJson(reader: JsonReader): TimelineOutput.UserNotice {
    var id: Long? = null
    var userId: Long? = null
    var userName: String? = null
    var addDate: Long? = null
    var title: String? = null
    var content: String? = null
    var isRead: Int? = null
    var noticeType: Int? = null
    var msgShowType: Int? = null
    var platformId: Int? = null
    var operatorName: String? = null
    var popupAmount: Double? = null
    var popupType: Int? = null
    var noticeTag: String? = null
    var firmType: String? = null
    var firmCode: String? = null
    var id_set = 0
    var userId_set = 0
    var userName_set = 0
    var addDate_set = 0
    var title_set = 0
    var content_set = 0
    var isRead_set = 0
    var noticeType_set = 0
    var msgShowType_set = 0
    var platformId_set = 0
    var operatorName_set = 0
    var popupAmount_set = 0
    var popupType_set = 0
    var noticeTag_set = 0
    var firmType_set = 0
    var firmCode_set = 0
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          id_set = 1
        }
        1 -> {
          userId = nullableLongAdapter.fromJson(reader)
          userId_set = 1
        }
        2 -> {
          userName = nullableStringAdapter.fromJson(reader)
          userName_set = 1
        }
        3 -> {
          addDate = nullableLongAdapter.fromJson(reader)
          addDate_set = 1
        }
        4 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_set = 1
        }
        5 -> {
          content = nullableStringAdapter.fromJson(reader)
          content_set = 1
        }
        6 -> {
          isRead = nullableIntAdapter.fromJson(reader)
          isRead_set = 1
        }
        7 -> {
          noticeType = nullableIntAdapter.fromJson(reader)
          noticeType_set = 1
        }
        8 -> {
          msgShowType = nullableIntAdapter.fromJson(reader)
          msgShowType_set = 1
        }
        9 -> {
          platformId = nullableIntAdapter.fromJson(reader)
          platformId_set = 1
        }
        10 -> {
          operatorName = nullableStringAdapter.fromJson(reader)
          operatorName_set = 1
        }
        11 -> {
          popupAmount = nullableDoubleAdapter.fromJson(reader)
          popupAmount_set = 1
        }
        12 -> {
          popupType = nullableIntAdapter.fromJson(reader)
          popupType_set = 1
        }
        13 -> {
          noticeTag = nullableStringAdapter.fromJson(reader)
          noticeTag_set = 1
        }
        14 -> {
          firmType = nullableStringAdapter.fromJson(reader)
          firmType_set = 1
        }
        15 -> {
          firmCode = nullableStringAdapter.fromJson(reader)
          firmCode_set = 1
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well leaves the reader at the next name, and an unknown key
          // whose value is a nested object or array is skipped whole.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Because properties are assigned after construction, UserNotice must keep a no-argument
    // constructor and settable properties.
    return TimelineOutput.UserNotice().apply {
      if (id_set != 0) {
      this.id = id
      }
      if (userId_set != 0) {
      this.userId = userId
      }
      if (userName_set != 0) {
      this.userName = userName
      }
      if (addDate_set != 0) {
      this.addDate = addDate
      }
      if (title_set != 0) {
      this.title = title
      }
      if (content_set != 0) {
      this.content = content
      }
      if (isRead_set != 0) {
      this.isRead = isRead
      }
      if (noticeType_set != 0) {
      this.noticeType = noticeType
      }
      if (msgShowType_set != 0) {
      this.msgShowType = msgShowType
      }
      if (platformId_set != 0) {
      this.platformId = platformId
      }
      if (operatorName_set != 0) {
      this.operatorName = operatorName
      }
      if (popupAmount_set != 0) {
      this.popupAmount = popupAmount
      }
      if (popupType_set != 0) {
      this.popupType = popupType
      }
      if (noticeTag_set != 0) {
      this.noticeTag = noticeTag
      }
      if (firmType_set != 0) {
      this.firmType = firmType
      }
      if (firmCode_set != 0) {
      this.firmCode = firmCode
      }
    }
  }

  /**
   * Every key is written even when its property is null, and whether that key then appears as null
   * or is dropped depends on the writer's serializeNulls setting. popupAmount goes through the
   * Double adapter, so a whole amount such as 5 is written as 5.0.
   */
  public override fun toJson(writer: JsonWriter, value_: TimelineOutput.UserNotice?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("userId")
    nullableLongAdapter.toJson(writer, value_.userId)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("addDate")
    nullableLongAdapter.toJson(writer, value_.addDate)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("content")
    nullableStringAdapter.toJson(writer, value_.content)
    writer.name("isRead")
    nullableIntAdapter.toJson(writer, value_.isRead)
    writer.name("noticeType")
    nullableIntAdapter.toJson(writer, value_.noticeType)
    writer.name("msgShowType")
    nullableIntAdapter.toJson(writer, value_.msgShowType)
    writer.name("platformId")
    nullableIntAdapter.toJson(writer, value_.platformId)
    writer.name("operatorName")
    nullableStringAdapter.toJson(writer, value_.operatorName)
    writer.name("popupAmount")
    nullableDoubleAdapter.toJson(writer, value_.popupAmount)
    writer.name("popupType")
    nullableIntAdapter.toJson(writer, value_.popupType)
    writer.name("noticeTag")
    nullableStringAdapter.toJson(writer, value_.noticeTag)
    writer.name("firmType")
    nullableStringAdapter.toJson(writer, value_.firmType)
    writer.name("firmCode")
    nullableStringAdapter.toJson(writer, value_.firmCode)
    writer.endObject()
  }

  /**
   * The capacity 47 is the exact length of the result: 21 characters for the prefix, 25 for the
   * type name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("TimelineOutput.UserNotice").append(')') }
}
