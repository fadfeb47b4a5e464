/*
 * Turns one JSON object into a ThemeCConfigData and writes one back out. On reading, each of six
 * snake_case keys is matched to a slot index and stored in a nullable local. Keys that are not
 * recognised are skipped. Once the object is closed, the result is built. Reading throws if any of
 * the four required values is missing, or if one of them is given as an explicit null. Writing
 * emits the same six keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ThemeCConfigDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ThemeCConfigData>() {
  /**
   * The position of each name here is the index that selectName returns, so the branches in
   * fromJson depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bg_color", "bg_top_info_color",
      "marquee_text_color", "menu", "toolbar", "navigation_bar")

  /**
   * One String adapter serves all three color fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "bgColor")

  private val nullableConfigMenuDataAdapter: JsonAdapter<ConfigMenuData?> =
      moshi.adapter(ConfigMenuData::class.java, emptySet(), "menu")

  private val nullableConfigToolbarDataAdapter: JsonAdapter<ConfigToolbarData?> =
      moshi.adapter(ConfigToolbarData::class.java, emptySet(), "toolbar")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "navigationBar")

  override fun fromJson(reader: JsonReader): ThemeCConfigData {
    // A null local means the key has not been seen yet. navigationBar is a Boolean? so that a
    // missing value can be told apart from false.
    var bgColor: String? = null
    var bgTopInfoColor: String? = null
    var marqueeTextColor: String? = null
    var menu: ConfigMenuData? = null
    var toolbar: ConfigToolbarData? = null
    var navigationBar: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the position in options, or -1 when the name is not listed.
      when (reader.selectName(options)) {
        // An explicit JSON null for a required color fails here, while the loop is still running.
        // A key that is absent only fails after the loop.
        0 -> bgColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgColor",
            "bg_color", reader)
        1 -> bgTopInfoColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bgTopInfoColor",
            "bg_top_info_color", reader)
        2 -> marqueeTextColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("marqueeTextColor",
            "marquee_text_color", reader)
        // menu and toolbar take both null and absence without error. If a key is repeated, the
        // last value wins.
        3 -> menu = nullableConfigMenuDataAdapter.fromJson(reader)
        4 -> toolbar = nullableConfigToolbarDataAdapter.fromJson(reader)
        5 -> navigationBar = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("navigationBar",
            "navigation_bar", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value keeps the reader positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here. For example, {"bg_color":"x"} fails on
    // bg_top_info_color before the other keys are checked.
    return ThemeCConfigData(
        bgColor = bgColor ?: throw Util.missingProperty("bgColor", "bg_color", reader),
        bgTopInfoColor = bgTopInfoColor ?: throw Util.missingProperty("bgTopInfoColor", "bg_top_info_color", reader),
        marqueeTextColor = marqueeTextColor ?: throw Util.missingProperty("marqueeTextColor", "marquee_text_color", reader),
        menu = menu,
        toolbar = toolbar,
        navigationBar = navigationBar ?: throw Util.missingProperty("navigationBar", "navigation_bar", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: ThemeCConfigData?) {
    // A null top-level value is rejected; callers needing null support wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as options, and menu and toolbar are passed to their
    // adapters even when null.
    writer.beginObject()
    writer.name("bg_color")
    stringAdapter.toJson(writer, value_.bgColor)
    writer.name("bg_top_info_color")
    stringAdapter.toJson(writer, value_.bgTopInfoColor)
    writer.name("marquee_text_color")
    stringAdapter.toJson(writer, value_.marqueeTextColor)
    writer.name("menu")
    nullableConfigMenuDataAdapter.toJson(writer, value_.menu)
    writer.name("toolbar")
    nullableConfigToolbarDataAdapter.toJson(writer, value_.toolbar)
    writer.name("navigation_bar")
    booleanAdapter.toJson(writer, value_.navigationBar)
    writer.endObject()
  }

  /**
   * 38 is the exact length: "GeneratedJsonAdapter(" is 21 characters, plus 16 for the type name,
   * plus 1 for ")".
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("ThemeCConfigData").append(')')
  }
}
