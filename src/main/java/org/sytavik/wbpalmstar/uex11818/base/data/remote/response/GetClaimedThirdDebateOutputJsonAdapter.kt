/*
 * Converts GetClaimedThirdDebateOutput to and from JSON with Moshi. fromJson reads the keys in any
 * order and skips unknown ones. A bitmask records whether t was present, and the object is then
 * built either directly or through a reflected defaults constructor cached in constructorRef. The
 * code, isSuccess, message and total properties are assigned afterwards, and only when their keys
 * appeared. toJson writes the same five keys back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetClaimedThirdDebateOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetClaimedThirdDebateOutput>() {
  /**
   * selectName returns the index into this list, so t is case 0 and total is case 4 in fromJson;
   * the JSON keys success and msg fill the properties isSuccess and message.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableGetClaimedThirdDebateEntityAdapter:
      JsonAdapter<GetClaimedThirdDebateEntity?> =
      moshi.adapter(GetClaimedThirdDebateEntity::class.java, emptySet(), "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  @Volatile
  private var constructorRef: Constructor<GetClaimedThirdDebateOutput>? = null

  override fun fromJson(reader: JsonReader): GetClaimedThirdDebateOutput {
    var entity: GetClaimedThirdDebateEntity? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    // Each set bit marks a constructor parameter still to be defaulted; only bit 0, for t, is
    // used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          entity = nullableGetClaimedThirdDebateEntityAdapter.fromJson(reader)
          // Clearing bit 0 turns -1 into 0xfffffffe (-2), which marks t as supplied even when its
          // JSON value was null.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          code = intAdapter.fromJson(reader)
          // An explicit JSON null is rejected here, while an absent key is allowed and leaves code
          // null until the merge below.
          if (code == null) {
            throw Util.unexpectedNull("code", "code", reader)
          }
        }
        2 -> {
          isSuccess = booleanAdapter.fromJson(reader)
          if (isSuccess == null) {
            throw Util.unexpectedNull("isSuccess", "success", reader)
          }
        }
        3 -> {
          message = stringAdapter.fromJson(reader)
          if (message == null) {
            throw Util.unexpectedNull("message", "msg", reader)
          }
        }
        4 -> {
          total = intAdapter.fromJson(reader)
          if (total == null) {
            throw Util.unexpectedNull("total", "total", reader)
          }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: GetClaimedThirdDebateOutput
    // Example: an object holding t gives mask -2 and the plain call; one holding only code leaves
    // mask -1, so the reflective path is taken.
    if (mask0 == 0xfffffffe.toInt()) {
      // The defaulted parameter was read, so the constructor can be called directly.
      result = GetClaimedThirdDebateOutput(t = entity)
    } else {
      // Finds the constructor taking t, the int mask and the marker; passing mask -1 with bit 0
      // set makes it use t's declared default of null.
      val localConstructor = constructorRef ?:
          GetClaimedThirdDebateOutput::class.java.getDeclaredConstructor(
          GetClaimedThirdDebateEntity::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      result = localConstructor.newInstance(
          entity,
          mask0,
          null)
    }
    // Absent keys leave their local null, so the elvis keeps the value the constructed object
    // already holds.
    result.code = code ?: result.code
    result.isSuccess = isSuccess ?: result.isSuccess
    result.message = message ?: result.message
    result.total = total ?: result.total
    return result
  }

  /**
   * All five keys are written every time; a null value_ throws instead of producing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: GetClaimedThirdDebateOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableGetClaimedThirdDebateEntityAdapter.toJson(writer, value_.t)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.isSuccess)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.message)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  /**
   * Capacity 49 is the exact length: 21 characters of prefix, 27 of class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("GetClaimedThirdDebateOutput").append(')') }
}
