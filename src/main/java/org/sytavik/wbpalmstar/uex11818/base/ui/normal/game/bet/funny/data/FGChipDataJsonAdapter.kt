/*
 * Converts FGChipData to and from a six-key JSON object with Moshi. fromJson decodes each
 * recognized key with the adapter for its value type and clears one bit of a mask for it. If every
 * key was present it calls the constructor directly; otherwise it passes the mask to the Kotlin
 * defaults constructor, which it finds by reflection and caches in constructorRef. toJson writes
 * all six keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class FGChipDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FGChipData>() {
  /**
   * The order of the keys fixes the index that selectName returns, from type at 0 to isSelected at
   * 5, and the when branches and mask bit positions depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("type", "title", "count",
      "position", "multiple", "isSelected")

  /**
   * Adapters are shared between keys: stringAdapter reads type and title, and intAdapter reads
   * position and multiple; the last argument only names the property in error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "count")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "position")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  @Volatile
  private var constructorRef: Constructor<FGChipData>? = null

  public override fun fromJson(reader: JsonReader): FGChipData {
    var type: String? = null
    var title: String? = null
    // Primitive locals start non-null because newInstance must unbox them even when their key is
    // absent; the still-set mask bit then tells the constructor to use its default in place of the
    // placeholder.
    var count: Long? = 0L
    var position: Int? = 0
    var multiple: Int? = 0
    var isSelected: Boolean? = false
    // All bits start set, and bits 0 to 5 are cleared as keys 0 to 5 are read, so a bit still set
    // marks an absent key.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the name is not in options; a repeated key is decoded again, and the later value
      // wins.
      when (reader.selectName(options)) {        
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          type = stringAdapter.fromJson(reader)
          // A JSON null here throws a JsonDataException naming the field and path instead of
          // storing null.
          if (type == null) {
            throw Util.unexpectedNull("type", "type", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          count = longAdapter.fromJson(reader)
          if (count == null) {
            throw Util.unexpectedNull("count", "count", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          position = intAdapter.fromJson(reader)
          if (position == null) {
            throw Util.unexpectedNull("position", "position", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          multiple = intAdapter.fromJson(reader)
          if (multiple == null) {
            throw Util.unexpectedNull("multiple", "multiple", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          isSelected = booleanAdapter.fromJson(reader)
          if (isSelected == null) {
            throw Util.unexpectedNull("isSelected", "isSelected", reader)
          }
          mask0 = mask0 and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    // Only the six low bits are ever cleared, so 0xffffffc0 means every key was read, and the !!
    // calls below cannot fail. Example: JSON with only type and title leaves 0xfffffffc, with bits
    // 2 to 5 set, and goes to the reflective branch.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FGChipData(
          type = type!!,
          title = title!!,
          count = count!!,
          position = position!!,
          multiple = multiple!!,
          isSelected = isSelected!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<FGChipData> = this.constructorRef ?:
          FGChipData::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Long::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The arguments follow the looked-up parameter list: the six values, then mask0 to select
      // the defaulted parameters, then null for the marker parameter.
      return localConstructor.newInstance(
          type,
          title,
          count,
          position,
          multiple,
          isSelected,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: FGChipData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("count")
    longAdapter.toJson(writer, value_.count)
    writer.name("position")
    intAdapter.toJson(writer, value_.position)
    writer.name("multiple")
    intAdapter.toJson(writer, value_.multiple)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }

  public override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("FGChipData").append(')')
    }
}
