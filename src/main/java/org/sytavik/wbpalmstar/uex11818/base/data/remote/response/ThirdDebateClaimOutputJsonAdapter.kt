/*
 * Reads and writes ThirdDebateClaimOutput, whose only constructor parameter is t, while code,
 * success, msg and total fill properties assigned after construction. fromJson picks the primary
 * constructor when t was present and the cached synthetic defaults constructor otherwise. It then
 * copies the other four values onto the result.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThirdDebateClaimOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ThirdDebateClaimOutput>() {
  /**
   * Cached after the first read that lacks t; volatile so the cached lookup is visible across
   * threads.
   */
  @Volatile
  private var constructorRef: Constructor<ThirdDebateClaimOutput>? = null

  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "t")

  /**
   * Shared by code and total, which both reject a JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "code")

  /**
   * Serves the success key, stored in isSuccess; stringAdapter likewise maps msg to message.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  @Suppress("NullableProblems")
  override fun fromJson(reader: JsonReader): ThirdDebateClaimOutput {
    reader.beginObject()
    var t: String? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    // -2 once the defaulted parameter "t" was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t = nullableStringAdapter.fromJson(reader)
          // Only bit 0 tracks a defaulted parameter here, so a present t sets mask0 straight to -1
          // with bit 0 cleared, which is -2.
          mask0 = -2
        }
        1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: ThirdDebateClaimOutput
    if (mask0 == -2) {
      result = ThirdDebateClaimOutput(
          t = t
      )
    } else {
      // "t" is missing; the synthetic constructor fills in its default.
      val localConstructor: Constructor<ThirdDebateClaimOutput> = this.constructorRef
          ?: ThirdDebateClaimOutput::class.java.getDeclaredConstructor(String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also { this.constructorRef = it }
      // With t absent, mask0 stays -1 and bit 0 is set, so the constructor substitutes t's
      // default; the trailing null fills the marker parameter.
      result = localConstructor.newInstance(t, mask0, null)
    }
    // An absent key keeps the value the constructed object already holds, since a JSON null for
    // these keys has already thrown.
    result.code = code ?: result.code
    result.isSuccess = isSuccess ?: result.isSuccess
    result.message = message ?: result.message
    result.total = total ?: result.total
    return result
  }

  @Suppress("NullableProblems")
  override fun toJson(writer: JsonWriter, value_: ThirdDebateClaimOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The names written here mirror options, so success and msg round-trip to isSuccess and
    // message.
    writer.beginObject()
    writer.name("t")
    nullableStringAdapter.toJson(writer, value_.t)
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
   * 44 is the length of GeneratedJsonAdapter(ThirdDebateClaimOutput): 21 + 22 + 1.
   */
  override fun toString(): String = buildString(44) {
    append("GeneratedJsonAdapter(").append("ThirdDebateClaimOutput").append(')')
  }
}
