/*
 * Converts IndexBgData to and from a JSON object that describes a background: border colour and
 * width, a list of gradient colour strings, a direction string, a text colour and a
 * GradientDrawable.Orientation. Five properties go through the constructor. gradientAngle is
 * assigned afterwards, so its constructor default survives when the key is absent. One string
 * adapter serves all three string keys, and toJson writes the six keys in the order of options.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import android.graphics.drawable.GradientDrawable

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class IndexBgDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IndexBgData>() {
  /**
   * Unlike the other keys, gradientAngle is read and written in camelCase. Its position, 5, must
   * match the last when branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("border_color", "border_width",
      "solid_color_gradient", "solid_color_gradient_direction", "text_color", "gradientAngle")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "borderColor")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.javaObjectType,
      emptySet(), "borderWidth")

  private val listOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "solidColorGradient")

  /**
   * Orientation values go through Moshi's adapter for that enum type, which uses the constant
   * name, for example TOP_BOTTOM.
   */
  private val orientationAdapter: JsonAdapter<GradientDrawable.Orientation> =
      moshi.adapter<GradientDrawable.Orientation>(GradientDrawable.Orientation::class.java, emptySet(),
      "gradientAngle")

  override fun fromJson(reader: JsonReader): IndexBgData {
    var borderColor: String? = null
    var borderWidth: Double? = null
    var solidColorGradient: List<String>? = null
    var solidColorGradientAngleDirection: String? = null
    var textColor: String? = null
    var gradientAngle: GradientDrawable.Orientation? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> borderColor = stringAdapter.fromJson(reader)
        1 -> borderWidth = doubleAdapter.fromJson(reader)
        2 -> solidColorGradient = listOfStringAdapter.fromJson(reader)
        // The key solid_color_gradient_direction fills solidColorGradientAngleDirection.
        3 -> solidColorGradientAngleDirection = stringAdapter.fromJson(reader)
        4 -> textColor = stringAdapter.fromJson(reader)
        // Only gradientAngle rejects an explicit JSON null, throwing the exception built by
        // Util.unexpectedNull. The other keys keep whatever their adapters return.
        5 -> gradientAngle = orientationAdapter.fromJson(reader)
        ?: throw Util.unexpectedNull("gradientAngle", "gradientAngle", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = IndexBgData(
        borderColor = borderColor,
        borderWidth = borderWidth,
        solidColorGradient = solidColorGradient,
        solidColorGradientAngleDirection = solidColorGradientAngleDirection,
        textColor = textColor
    )
    // Keep the constructor's default when the JSON has no gradientAngle
    result.gradientAngle = gradientAngle ?: result.gradientAngle
    return result
  }

  override fun toJson(writer: JsonWriter, value_: IndexBgData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("border_color")
    stringAdapter.toJson(writer, value_.borderColor)
    writer.name("border_width")
    doubleAdapter.toJson(writer, value_.borderWidth)
    writer.name("solid_color_gradient")
    listOfStringAdapter.toJson(writer, value_.solidColorGradient)
    writer.name("solid_color_gradient_direction")
    stringAdapter.toJson(writer, value_.solidColorGradientAngleDirection)
    writer.name("text_color")
    stringAdapter.toJson(writer, value_.textColor)
    // This writes the current gradientAngle, so an object decoded without the key still writes the
    // constructor default.
    writer.name("gradientAngle")
    orientationAdapter.toJson(writer, value_.gradientAngle)
    writer.endObject()
  }

  /**
   * Capacity 33 is 21 + 11 + 1 characters.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("IndexBgData").append(')')
    }
}
