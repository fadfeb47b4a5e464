/*
 * Maps ConfigToolbarData to a JSON object holding register and login, both of type IndexBgData.
 * One adapter from Moshi decodes and encodes both values, and keys other than these two are
 * skipped.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigToolbarDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigToolbarData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("register", "login")

  /**
   * The name register only labels errors, because the same adapter also serves login.
   */
  private val indexBgDataAdapter: JsonAdapter<IndexBgData> =
      moshi.adapter<IndexBgData>(IndexBgData::class.java, emptySet(), "register")

  override fun fromJson(reader: JsonReader): ConfigToolbarData {
    var register: IndexBgData? = null
    var login: IndexBgData? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Both fields start as null, so an object without either key yields a ConfigToolbarData with
      // null members.
      when (reader.selectName(options)) {
        0 -> register = indexBgDataAdapter.fromJson(reader)
        1 -> login = indexBgDataAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigToolbarData(
        register = register,
        login = login
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigToolbarData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("register")
    indexBgDataAdapter.toJson(writer, value_.register)
    writer.name("login")
    indexBgDataAdapter.toJson(writer, value_.login)
    writer.endObject()
  }

  /**
   * Capacity 39 equals 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ConfigToolbarData").append(')')
    }
}
