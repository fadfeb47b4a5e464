/*
 * Converts ZenvoDexAddition to and from a JSON object with four optional keys. fromJson matches
 * each name against a fixed option list, reads the value with a shared nullable adapter and clears
 * one mask bit per key seen, skipping unknown keys. When every key was present the constructor is
 * called directly. Otherwise a cached reflected default-argument constructor receives the mask, so
 * missing properties take their defaults.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZenvoDexAdditionJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ZenvoDexAddition>() {
  /**
   * Indices must match the when branches below: 0 addition, 1 code, 2 name, 3 gameFirmList.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("addition", "code", "name",
      "gameFirmList")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "addition")

  private val nullableListOfVipGrowGameFirmAdapter:
      JsonAdapter<List<VipGrowGameFirm>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, VipGrowGameFirm::class.java),
      emptySet(), "gameFirmList")

  @Volatile
  private var constructorRef: Constructor<ZenvoDexAddition>? = null

  override fun fromJson(reader: JsonReader): ZenvoDexAddition {
    var addition: String? = null
    var code: String? = null
    var name: String? = null
    var gameFirmList: List<VipGrowGameFirm>? = null
    // Bits 0 to 3 stand for the four properties in declaration order; a bit still set after the
    // loop marks a property absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed rather than the default;
          // for this class both are null.
          addition = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          gameFirmList = nullableListOfVipGrowGameFirmAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    // Example: JSON with addition, name and gameFirmList but no code leaves mask0 at 0xfffffff2,
    // and the set bit 1 makes the constructor use code's default.
    return if (mask0 == 0xfffffff0.toInt()) {
      ZenvoDexAddition(
        addition = addition,
        code = code,
        name = name,
        gameFirmList = gameFirmList
      )
    } else {
      // Concurrent first calls may each look the constructor up and store an equivalent one; the
      // race only costs a repeat lookup.
      val localConstructor: Constructor<ZenvoDexAddition> = this.constructorRef ?:
          ZenvoDexAddition::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      localConstructor.newInstance(
          addition,
          code,
          name,
          gameFirmList,
          mask0,
          null
      )
    }
  }

  /**
   * Writes all four names in fixed order and passes null values on to the writer rather than
   * skipping them here.
   */
  override fun toJson(writer: JsonWriter, value_: ZenvoDexAddition?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("addition")
    nullableStringAdapter.toJson(writer, value_.addition)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("gameFirmList")
    nullableListOfVipGrowGameFirmAdapter.toJson(writer, value_.gameFirmList)
    writer.endObject()
  }

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ZenvoDexAddition").append(')')
  }
}
