/*
 * Converts GameDataOutput.PlayCate to and from a JSON object keyed id, name, gameId, code and
 * isShow. fromJson walks the object once and decodes each recognised key through one of two shared
 * nullable adapters. Any other key is discarded together with its value. It then builds PlayCate()
 * and copies over only the fields whose keys were seen. toJson writes all five names in the same
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GameDataOutput_PlayCateJsonAdapter(moshi: Moshi) : JsonAdapter<GameDataOutput.PlayCate>() {
  /**
   * Each name's position is the index that selectName returns, matching branches 0 to 4;
   * reordering this list without changing the branches would swap fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "gameId", "code",
      "isShow")

  /**
   * One Int adapter serves id, gameId and isShow; the boxed type means a JSON null decodes to null
   * instead of throwing.
   */
  @OptIn(ExperimentalStdlibApi::class)
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Shared by name and code, both nullable.
   */
  @OptIn(ExperimentalStdlibApi::class)
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  override fun fromJson(reader: JsonReader): GameDataOutput.PlayCate {
    var id: Int? = null
    var name: String? = null
    var gameId: Int? = null
    var code: String? = null
    var isShow: Int? = null
    // The flags track presence, not value: {"isShow":null} sets isShow to null, while an object
    // without isShow leaves whatever PlayCate() assigned.
    var id_set: Boolean = false
    var name_set: Boolean = false
    var gameId_set: Boolean = false
    var code_set: Boolean = false
    var isShow_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          // id
          id = nullableIntAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          // name
          name = nullableStringAdapter.fromJson(reader)
          name_set = true
        }
        2 -> {
          // gameId
          gameId = nullableIntAdapter.fromJson(reader)
          gameId_set = true
        }
        3 -> {
          // code
          code = nullableStringAdapter.fromJson(reader)
          code_set = true
        }
        4 -> {
          // isShow
          isShow = nullableIntAdapter.fromJson(reader)
          isShow_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = GameDataOutput.PlayCate()
    if (id_set) {
      result.id = id
    }
    if (name_set) {
      result.name = name
    }
    if (gameId_set) {
      result.gameId = gameId
    }
    if (code_set) {
      result.code = code
    }
    if (isShow_set) {
      result.isShow = isShow
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: GameDataOutput.PlayCate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("gameId")
    nullableIntAdapter.toJson(writer, value_.gameId)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("isShow")
    nullableIntAdapter.toJson(writer, value_.isShow)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GameDataOutput.PlayCate").append(')')
  }
}
