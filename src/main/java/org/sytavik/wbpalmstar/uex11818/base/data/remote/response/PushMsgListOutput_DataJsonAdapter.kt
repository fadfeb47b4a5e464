/*
 * Converts between one JSON push-message object and PushMsgListOutput.Data with Moshi; the list
 * adapter in the sibling file resolves this as its element adapter. fromJson scans the keys once,
 * sending each to a delegate picked by field type. One delegate serves each of the types Long,
 * String, Int and Boolean, and several fields share each one. After the scan, only the fields
 * whose keys appeared are assigned onto a new Data. toJson writes all eleven keys in a fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PushMsgListOutput_DataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushMsgListOutput.Data>() {

  /**
   * Each position is a branch number in fromJson, from id at 0 to read at 10. Adding a field needs
   * a new name here, a new branch with the same index, a local variable with its Set flag, and a
   * line in toJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "message", "type", "msgType",
      "addTime", "title", "updateTime", "rechLevels", "sort", "platformId", "read")

  /**
   * Decodes id, addTime, updateTime and platformId. Using Long lets these take numbers beyond the
   * Int range.
   */
  private val nullableLongAdapter: com.squareup.moshi.JsonAdapter<kotlin.Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

  /**
   * Shared by message, title, rechLevels and sort.
   */
  private val nullableStringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String?> = moshi.adapter(String::class.java, emptySet(), "message")

  /**
   * Shared by type and msgType. Moshi's Int reading fails on a fractional or out-of-range number,
   * so "type":2.5 throws rather than truncating.
   */
  private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

  private val nullableBooleanAdapter: com.squareup.moshi.JsonAdapter<kotlin.Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "read")

  /**
   * Each key's value must be consumed by exactly one delegate or skip call per iteration.
   * Otherwise the reader falls out of step with the object and endObject fails.
   */
  override fun fromJson(reader: JsonReader): PushMsgListOutput.Data {
    var id: kotlin.Long? = null
    var message: kotlin.String? = null
    var type: kotlin.Int? = null
    var msgType: kotlin.Int? = null
    var addTime: kotlin.Long? = null
    var title: kotlin.String? = null
    var updateTime: kotlin.Long? = null
    var rechLevels: kotlin.String? = null
    var sort: kotlin.String? = null
    var platformId: kotlin.Long? = null
    var read: kotlin.Boolean? = null
    // The flags keep a Data field at its default unless its key appeared. A key present with a
    // null value still assigns null.
    var idSet = false
    var messageSet = false
    var typeSet = false
    var msgTypeSet = false
    var addTimeSet = false
    var titleSet = false
    var updateTimeSet = false
    var rechLevelsSet = false
    var sortSet = false
    var platformIdSet = false
    var readSet = false
    reader.beginObject()

    while (reader.hasNext()) {
      // A key outside the table, such as "extra":{}, returns -1 and is skipped together with its
      // whole value.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          idSet = true
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          messageSet = true
        }
        2 -> {
          type = nullableIntAdapter.fromJson(reader)
          typeSet = true
        }
        3 -> {
          msgType = nullableIntAdapter.fromJson(reader)
          msgTypeSet = true
        }
        4 -> {
          addTime = nullableLongAdapter.fromJson(reader)
          addTimeSet = true
        }
        5 -> {
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        6 -> {
          updateTime = nullableLongAdapter.fromJson(reader)
          updateTimeSet = true
        }
        7 -> {
          rechLevels = nullableStringAdapter.fromJson(reader)
          rechLevelsSet = true
        }
        8 -> {
          sort = nullableStringAdapter.fromJson(reader)
          sortSet = true
        }
        9 -> {
          platformId = nullableLongAdapter.fromJson(reader)
          platformIdSet = true
        }
        10 -> {
          read = nullableBooleanAdapter.fromJson(reader)
          readSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Fields are set after endObject, so a malformed object throws before any Data is built.
    return PushMsgListOutput.Data().apply {
      if (idSet) {
        this.id = id
      }
      if (messageSet) {
        this.message = message
      }
      if (typeSet) {
        this.type = type
      }
      if (msgTypeSet) {
        this.msgType = msgType
      }
      if (addTimeSet) {
        this.addTime = addTime
      }
      if (titleSet) {
        this.title = title
      }
      if (updateTimeSet) {
        this.updateTime = updateTime
      }
      if (rechLevelsSet) {
        this.rechLevels = rechLevels
      }
      if (sortSet) {
        this.sort = sort
      }
      if (platformIdSet) {
        this.platformId = platformId
      }
      if (readSet) {
        this.read = read
      }
    }
  }

  /**
   * A null Data is refused; nullable output needs the nullSafe() wrapper named in the message.
   */
  override fun toJson(writer: JsonWriter, value_: PushMsgListOutput.Data?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("msgType")
    nullableIntAdapter.toJson(writer, value_.msgType)
    writer.name("addTime")
    nullableLongAdapter.toJson(writer, value_.addTime)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("updateTime")
    nullableLongAdapter.toJson(writer, value_.updateTime)
    writer.name("rechLevels")
    nullableStringAdapter.toJson(writer, value_.rechLevels)
    writer.name("sort")
    nullableStringAdapter.toJson(writer, value_.sort)
    writer.name("platformId")
    nullableLongAdapter.toJson(writer, value_.platformId)
    writer.name("read")
    nullableBooleanAdapter.toJson(writer, value_.read)
    writer.endObject()
  }

  /**
   * Capacity 44 is the exact length of the result: 21 characters for the prefix, 22 for the type
   * name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("PushMsgListOutput.Data").append(')')
  }
}
