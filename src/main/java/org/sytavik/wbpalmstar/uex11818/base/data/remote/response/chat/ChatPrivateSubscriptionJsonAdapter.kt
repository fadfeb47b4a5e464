/*
 * Reads and writes ChatPrivateSubscription as a JSON object with the keys resType, destination and
 * roomCode. It uses one Int adapter and one String adapter, both fetched from Moshi at
 * construction. fromJson assigns a property only when its key appeared, so a missing key keeps the
 * constructor's default while an explicit null replaces it. toJson writes all three keys in the
 * same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChatPrivateSubscriptionJsonAdapter(moshi: Moshi) : JsonAdapter<ChatPrivateSubscription>() {
  /**
   * Index order drives the when branches below: 0 is resType, 1 is destination, 2 is roomCode.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resType", "destination",
      "roomCode")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "resType")

  /**
   * Serves both destination and roomCode.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "destination")

  /**
   * 45 is the exact length: 21 for the prefix, 23 for the type name, 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("ChatPrivateSubscription").append(')') }

  override fun fromJson(reader: JsonReader): ChatPrivateSubscription {
    var resType: Int? = null
    var destination: String? = null
    var roomCode: String? = null
    var resType_set = false
    var destination_set = false
    // The flags tell an absent key apart from a key given as JSON null.
    var roomCode_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          resType = nullableIntAdapter.fromJson(reader)
          resType_set = true
        }
        1 -> {
          destination = nullableStringAdapter.fromJson(reader)
          destination_set = true
        }
        2 -> {
          roomCode = nullableStringAdapter.fromJson(reader)
          roomCode_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The name and the value are consumed together so the reader stays positioned on the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ChatPrivateSubscription()
    if (resType_set) {
      result.resType = resType
    }
    if (destination_set) {
      result.destination = destination
    }
    if (roomCode_set) {
      result.roomCode = roomCode
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ChatPrivateSubscription?) {
    // Null subscriptions are refused; wrap the adapter with nullSafe to allow them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resType")
    nullableIntAdapter.toJson(writer, value_.resType)
    writer.name("destination")
    nullableStringAdapter.toJson(writer, value_.destination)
    writer.name("roomCode")
    nullableStringAdapter.toJson(writer, value_.roomCode)
    writer.endObject()
  }
}
