/*
 * Converts between JSON objects and ZenvoDexOutput.GameCategory with Moshi, sharing one String
 * adapter across five properties and one Int adapter across two. fromJson reads keys in any order
 * and clears one bit of mask0 for each key it sees. When all nine keys arrived it calls the
 * primary constructor. Otherwise it calls Kotlin's synthetic default-arguments constructor, found
 * by reflection and cached, so the missing keys take the class's declared defaults. toJson writes
 * all nine names in declaration order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZenvoDexOutput_GameCategoryJsonAdapter(moshi: Moshi) :
    JsonAdapter<ZenvoDexOutput.GameCategory>() {
  /**
   * The index 0..8 that selectName returns follows this order, and index i clears bit i of mask0
   * in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "typeName", "sort",
      "code", "gameFirmIds", "showInNav", "indexShowRow", "firmType", "firmCode")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "typeName")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "sort")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "showInNav")

  @Volatile
  private var constructorRef: Constructor<ZenvoDexOutput.GameCategory>? = null

  /**
   * Capacity 50 covers the 49-character result, 21 + 27 + 1.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ZenvoDexOutput.GameCategory").append(')') }

  override fun fromJson(reader: JsonReader): ZenvoDexOutput.GameCategory {
    var id: Long? = null
    var typeName: String? = null
    var sort: Double? = null
    var code: String? = null
    var gameFirmIds: String? = null
    var showInNav: Int? = null
    var indexShowRow: Int? = null
    var firmType: String? = null
    var firmCode: String? = null
    // mask0 starts with all 32 bits set, and bit i stays set while the key at options index i is
    // unseen; a key holding JSON null still clears its bit, so null is passed instead of the
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt() // 1111 1111 1111 1110
        }
        1 -> {
          typeName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt() // 1111 1111 1111 1101
        }
        2 -> {
          sort = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt() // 1111 1111 1111 1011
        }
        3 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt() // 1111 1111 1111 0111
        }
        4 -> {
          gameFirmIds = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt() // 1111 1111 1110 1111
        }
        5 -> {
          showInNav = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt() // 1111 1111 1101 1111
        }
        6 -> {
          indexShowRow = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt() // 1111 1111 1011 1111
        }
        7 -> {
          firmType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt() // 1111 1111 0111 1111
        }
        8 -> {
          firmCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt() // 1111 1110 1111 1111
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffe00 is -1 with the low nine bits cleared, meaning every key was present and no
    // defaults are needed.
    return if (mask0 == 0xfffffe00.toInt()) {
      ZenvoDexOutput.GameCategory(
        id = id,
        typeName = typeName,
        sort = sort,
        code = code,
        gameFirmIds = gameFirmIds,
        showInNav = showInNav,
        indexShowRow = indexShowRow,
        firmType = firmType,
        firmCode = firmCode
      )
    } else {
      // The synthetic constructor takes the nine properties, then the mask as a primitive int,
      // then a DefaultConstructorMarker, and each set mask bit makes it ignore the passed argument
      // and use the default; for example, if only id and code are present, mask0 is -1 and
      // 0xfffffffe and 0xfffffff7 = 0xfffffff6, so the other seven take defaults.
      val localConstructor: Constructor<ZenvoDexOutput.GameCategory> =
          this.constructorRef ?:
              ZenvoDexOutput.GameCategory::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              String::class.java, Double::class.javaObjectType, String::class.java, String::class.java,
              Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, String::class.java,
                  Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also { this.constructorRef = it }
      // The trailing null fills the marker parameter.
      localConstructor.newInstance(
        id,
        typeName,
        sort,
        code,
        gameFirmIds,
        showInNav,
        indexShowRow,
        firmType,
        firmCode,
          mask0,
          null
      )
    }
  }

  /**
   * A null GameCategory throws here, and wrapping the adapter with nullSafe() writes JSON null
   * instead.
   */
  override fun toJson(writer: JsonWriter, value_: ZenvoDexOutput.GameCategory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("typeName")
    nullableStringAdapter.toJson(writer, value_.typeName)
    writer.name("sort")
    nullableDoubleAdapter.toJson(writer, value_.sort)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("gameFirmIds")
    nullableStringAdapter.toJson(writer, value_.gameFirmIds)
    writer.name("showInNav")
    nullableIntAdapter.toJson(writer, value_.showInNav)
    writer.name("indexShowRow")
    nullableIntAdapter.toJson(writer, value_.indexShowRow)
    writer.name("firmType")
    nullableStringAdapter.toJson(writer, value_.firmType)
    writer.name("firmCode")
    nullableStringAdapter.toJson(writer, value_.firmCode)
    writer.endObject()
  }
}
