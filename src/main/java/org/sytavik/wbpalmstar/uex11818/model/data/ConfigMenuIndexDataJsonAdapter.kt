/*
 * Converts ConfigMenuIndexData to and from a JSON object with five snake_case keys, each tied by
 * its position in options to one property. fromJson reads keys in any order into local nullable
 * values and builds the object only after the closing brace, so absent keys stay null. toJson
 * writes all five keys in one fixed order. Each nested value type has one adapter, fetched from
 * Moshi once in the constructor.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigMenuIndexDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ConfigMenuIndexData>() {
  /**
   * Order matters here: selectName returns the position in this list, and the when branches 0 to 4
   * in fromJson must match it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("category_bg_radius",
      "category_bg_default",
      "category_bg_selected",
      "category_logo",
      "category_bg_use_image")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaObjectType,
      emptySet(), "categoryBgRadius")

  /**
   * category_bg_default and category_bg_selected share this adapter. The last argument only names
   * the property in error messages.
   */
  private val indexBgDataAdapter: JsonAdapter<IndexBgData> =
      moshi.adapter<IndexBgData>(IndexBgData::class.java, emptySet(), "categoryBgDefault")

  private val indexLogoDataAdapter: JsonAdapter<IndexLogoData> =
      moshi.adapter<IndexLogoData>(IndexLogoData::class.java, emptySet(), "categoryLogo")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean>(Boolean::class.javaObjectType,
      emptySet(), "categoryBgUseImage")

  override fun fromJson(reader: JsonReader): ConfigMenuIndexData {
    var categoryBgRadius: Double? = null
    var categoryBgDefault: IndexBgData? = null
    var categoryBgSelected: IndexBgData? = null
    var categoryLogo: IndexLogoData? = null
    var categoryBgUseImage: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An unrecognised key gives -1, so its name and value are both skipped. A key that appears
      // twice keeps its later value.
      when (reader.selectName(options)) {
        0 -> categoryBgRadius = doubleAdapter.fromJson(reader)
        1 -> categoryBgDefault = indexBgDataAdapter.fromJson(reader)
        2 -> categoryBgSelected = indexBgDataAdapter.fromJson(reader)
        3 -> categoryLogo = indexLogoDataAdapter.fromJson(reader)
        4 -> categoryBgUseImage = booleanAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ConfigMenuIndexData(
        categoryBgRadius = categoryBgRadius,
        categoryBgDefault = categoryBgDefault,
        categoryBgSelected = categoryBgSelected,
        categoryLogo = categoryLogo,
        categoryBgUseImage = categoryBgUseImage
    )
  }

  override fun toJson(writer: JsonWriter, value_: ConfigMenuIndexData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("category_bg_radius")
    doubleAdapter.toJson(writer, value_.categoryBgRadius)
    writer.name("category_bg_default")
    indexBgDataAdapter.toJson(writer, value_.categoryBgDefault)
    writer.name("category_bg_selected")
    indexBgDataAdapter.toJson(writer, value_.categoryBgSelected)
    writer.name("category_logo")
    indexLogoDataAdapter.toJson(writer, value_.categoryLogo)
    writer.name("category_bg_use_image")
    booleanAdapter.toJson(writer, value_.categoryBgUseImage)
    writer.endObject()
  }

  /**
   * Capacity 41 comes from the 21-character prefix, the 19-character class name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ConfigMenuIndexData").append(')')
    }
}
