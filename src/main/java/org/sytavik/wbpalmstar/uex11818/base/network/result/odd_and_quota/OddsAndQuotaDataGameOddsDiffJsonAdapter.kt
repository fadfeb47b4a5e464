/*
 * Converts OddsAndQuotaDataGameOddsDiff to and from a five-key JSON object. fromJson reads each
 * known key with a nullable adapter and clears that key's bit in a mask. The mask then picks
 * either the plain constructor or the Kotlin defaults constructor, which is looked up by
 * reflection once and cached in constructorRef. toJson writes the keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OddsAndQuotaDataGameOddsDiffJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OddsAndQuotaDataGameOddsDiff>() {
  /**
   * Order must match the when branches in fromJson: selectName gives 0 for id through 4 for
   * maxRebateDiff, and -1 for any name not listed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "gameCate", "cateCode",
      "maxOddsDiff", "maxRebateDiff")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gameCate")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "maxOddsDiff")

  @Volatile
  private var constructorRef: Constructor<OddsAndQuotaDataGameOddsDiff>? = null


  override fun fromJson(reader: JsonReader): OddsAndQuotaDataGameOddsDiff {
    // mask0 starts at -1 with all bits set. Bits 0 through 4 stand for id through maxRebateDiff,
    // and each is cleared once its key is read, even when the value is null.
    var __id:Long?
    var __gameCate:String?
    var __cateCode:String?
    var __maxOddsDiff:Double?
    var __maxRebateDiff:Double?
    var mask0 = -1
    reader.beginObject()
    __id = null
    __gameCate = null
    __cateCode = null
    __maxOddsDiff = null
    __maxRebateDiff = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id
          __id = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          // gameCate
          __gameCate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          // cateCode
          __cateCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          // maxOddsDiff
          __maxOddsDiff = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // maxRebateDiff
          __maxRebateDiff = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Together with skipName, this drops an unknown key and its whole value, nested objects
          // included, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the low five bits cleared, so this holds only when every key was read.
    // With just id and gameCate present, mask0 is 0xfffffffc and the else branch runs, where the
    // bits still set make the defaults constructor use the declared defaults for the other three.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OddsAndQuotaDataGameOddsDiff(
          id = __id,
          gameCate = __gameCate,
          cateCode = __cateCode,
          maxOddsDiff = __maxOddsDiff,
          maxRebateDiff = __maxRebateDiff
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          OddsAndQuotaDataGameOddsDiff::class.java.getDeclaredConstructor(Long::class.javaObjectType,
              String::class.java, String::class.java, Double::class.javaObjectType,
              Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          __id, // id
          __gameCate, // gameCate
          __cateCode, // cateCode
          __maxOddsDiff, // maxOddsDiff
          __maxRebateDiff, // maxRebateDiff
          mask0,
          null
      )
    }
  }

  /**
   * Rejects a null value; callers that may pass null must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: OddsAndQuotaDataGameOddsDiff?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableLongAdapter.toJson(writer, value_.id)
    writer.name("gameCate")
    nullableStringAdapter.toJson(writer, value_.gameCate)
    writer.name("cateCode")
    nullableStringAdapter.toJson(writer, value_.cateCode)
    writer.name("maxOddsDiff")
    nullableDoubleAdapter.toJson(writer, value_.maxOddsDiff)
    writer.name("maxRebateDiff")
    nullableDoubleAdapter.toJson(writer, value_.maxRebateDiff)
    writer.endObject()
  }

  /**
   * 50 is the exact length of the returned text, used as the builder's starting capacity.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("OddsAndQuotaDataGameOddsDiff").append(')') }
}
