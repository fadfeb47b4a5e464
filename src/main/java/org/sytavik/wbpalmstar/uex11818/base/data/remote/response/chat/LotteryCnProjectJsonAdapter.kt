/*
 * Converts LotteryCnProject to and from JSON and keeps the data class's defaults for missing keys.
 * fromJson records each key that arrives by clearing a bit in mask0, and it rejects JSON null.
 * When every key was present, it calls the constructor directly. Otherwise it passes the mask to
 * the Kotlin defaults constructor, which is found by reflection and cached. toJson writes all five
 * fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LotteryCnProjectJsonAdapter(moshi: Moshi) : JsonAdapter<LotteryCnProject>() {
  private val options: JsonReader.Options = JsonReader.Options.of("planNumberType", "playCateCode",
      "planNumber", "minMoney", "maxNum")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "planNumberType")

  /**
   * Because this is the primitive int type, a JSON null reaches fromJson as null and is turned
   * into an unexpectedNull error for maxNum.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "maxNum")

  @Volatile
  private var constructorRef: Constructor<LotteryCnProject>? = null

  override fun fromJson(reader: JsonReader): LotteryCnProject {
    var planNumberType: String? = null
    var playCateCode: String? = null
    var planNumber: String? = null
    var minMoney: String? = null
    // 0 is only a placeholder; when the maxNum bit stays set, the constructor replaces it with the
    // default 1.
    var maxNum: Int = 0
    // Each bit still set marks a parameter that takes its default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // planNumberType
          planNumberType = stringAdapter.fromJson(reader)
          // A key with JSON null fails through Util.unexpectedNull instead of falling back to the
          // empty default.
          if (planNumberType == null) {
            throw Util.unexpectedNull("planNumberType", "planNumberType", reader)
          }
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          // playCateCode
          playCateCode = stringAdapter.fromJson(reader)
          if (playCateCode == null) {
            throw Util.unexpectedNull("playCateCode", "playCateCode", reader)
          }
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          // planNumber
          planNumber = stringAdapter.fromJson(reader)
          if (planNumber == null) {
            throw Util.unexpectedNull("planNumber", "planNumber", reader)
          }
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // minMoney
          minMoney = stringAdapter.fromJson(reader)
          if (minMoney == null) {
            throw Util.unexpectedNull("minMoney", "minMoney", reader)
          }
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          // maxNum
          maxNum = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxNum", "maxNum", reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With all five bits cleared, -1 and 0x1F.inv() gives -32, so every field came from JSON and
    // none of the casts can see null.
    return if (mask0 == -32) {
      LotteryCnProject(
          planNumberType = planNumberType as String,
          playCateCode = playCateCode as String,
          planNumber = planNumber as String,
          minMoney = minMoney as String,
          maxNum = maxNum,
      )
    } else {
      // Takes the four Strings, maxNum, the int mask and the marker. For example, JSON with only
      // planNumber leaves mask0 = -5, so the other strings become "" and maxNum becomes 1.
      val localConstructor: Constructor<LotteryCnProject> = this.constructorRef ?:
          LotteryCnProject::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it
          }
      localConstructor.newInstance(
          planNumberType,
          playCateCode,
          planNumber,
          minMoney,
          maxNum,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: LotteryCnProject?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("planNumberType")
    stringAdapter.toJson(writer, value_.planNumberType)
    writer.name("playCateCode")
    stringAdapter.toJson(writer, value_.playCateCode)
    writer.name("planNumber")
    stringAdapter.toJson(writer, value_.planNumber)
    writer.name("minMoney")
    stringAdapter.toJson(writer, value_.minMoney)
    writer.name("maxNum")
    intAdapter.toJson(writer, value_.maxNum)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LotteryCnProject").append(')')
  }
}
