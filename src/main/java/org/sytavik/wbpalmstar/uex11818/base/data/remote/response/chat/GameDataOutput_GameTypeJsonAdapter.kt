/*
 * Converts GameDataOutput.GameType to and from a JSON object with the keys id, name, sort and
 * games. fromJson reads each known key through a nullable adapter and skips unknown keys. It then
 * assigns only the properties whose keys appeared, so an absent key keeps whatever GameType()
 * starts with. toJson writes all four names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GameDataOutput_GameTypeJsonAdapter(moshi: Moshi) : JsonAdapter<GameDataOutput.GameType>() {
  /**
   * selectName returns the index of a name in this list, so this order must match the when
   * branches in fromJson (0 id, 1 name, 2 sort, 3 games).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "sort", "games")

  @OptIn(ExperimentalStdlibApi::class)
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  @OptIn(ExperimentalStdlibApi::class)
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "name")

  /**
   * The boxed Double type lets a JSON null decode to null instead of failing, and a JSON integer
   * such as 3 reads as 3.0.
   */
  @OptIn(ExperimentalStdlibApi::class)
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType,
      emptySet(), "sort")

  override fun fromJson(reader: JsonReader): GameDataOutput.GameType {
    var id: Int? = null
    var name: String? = null
    var sort: Double? = null
    var games: String? = null
    // The _set flags separate a key that is present with JSON null from a missing key: {"id":null}
    // sets result.id to null, while {} leaves it untouched.
    var id_set: Boolean = false
    var name_set: Boolean = false
    var sort_set: Boolean = false
    var games_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, its later value overwrites the earlier one.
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
          // sort
          sort = nullableDoubleAdapter.fromJson(reader)
          sort_set = true
        }
        3 -> {
          // games
          games = nullableStringAdapter.fromJson(reader)
          games_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone leaves the value pending; skipValue consumes it so that hasNext next
          // sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = GameDataOutput.GameType()
    if (id_set) {
      result.id = id
    }
    if (name_set) {
      result.name = name
    }
    if (sort_set) {
      result.sort = sort
    }
    if (games_set) {
      result.games = games
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: GameDataOutput.GameType?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    // A null property goes through the writer's null handling, so whether its name is emitted
    // depends on the writer's serializeNulls setting.
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("sort")
    nullableDoubleAdapter.toJson(writer, value_.sort)
    writer.name("games")
    nullableStringAdapter.toJson(writer, value_.games)
    writer.endObject()
  }

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GameDataOutput.GameType").append(')')
  }
}
