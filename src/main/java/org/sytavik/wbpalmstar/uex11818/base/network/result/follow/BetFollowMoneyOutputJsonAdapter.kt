/*
 * Reads and writes BetFollowMoneyOutput with Moshi. Only t is a constructor parameter. code,
 * success, msg and total are read into locals and then assigned to properties of the created
 * object, which keeps its existing value for any key that is absent. Every recognised key rejects
 * an explicit JSON null. toJson writes all five names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.follow

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BetFollowMoneyOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetFollowMoneyOutput>() {
  /**
   * The JSON names success and msg map to the properties isSuccess and message. The index of each
   * name is its case number in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success",
      "msg", "total")

  /**
   * Non-null delegate used for both t and message. The null checks in fromJson turn a JSON null
   * into an error that names both the property and the JSON key.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  @Volatile
  private var constructorRef: Constructor<BetFollowMoneyOutput>? = null

  override fun fromJson(reader: JsonReader): BetFollowMoneyOutput {
    // Only bit 0 is ever cleared, for t, because t is the sole constructor parameter with a
    // default. The other keys leave the mask unchanged.
    var _mask = -1
    reader.beginObject()

    var t: String? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          t = stringAdapter.fromJson(reader)
          if (t == null) {
            throw Util.unexpectedNull("t", "t", reader)
          }
          _mask = _mask and 0x00000001.inv()
        }
        1 -> {
          code = intAdapter.fromJson(reader)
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
    // 0xfffffffe is -1 with bit 0 cleared, so this is true exactly when t was present.
    if (_mask == 0xfffffffe.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return BetFollowMoneyOutput(
          t = t as String
      ).apply {
        // A local is null only when its key was absent, because explicit nulls already threw, so
        // the elvis falls back to the object's own value.
        this.code = code ?: this.code
        this.isSuccess = isSuccess ?: this.isSuccess
        this.message = message ?: this.message
        this.total = total ?: this.total
      }
    }

    var constructorRef = constructorRef
    if (constructorRef == null) {
      constructorRef = BetFollowMoneyOutput::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // When t is missing, the mask stays -1 and t is passed as null. The set bit 0 makes Kotlin
    // substitute the default "0".
    return constructorRef.newInstance(
        t,
        _mask,
        null
    ).apply {
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  /**
   * Writes t, code, success, msg and total. The delegates are non-null, so each property must hold
   * a value. A null root needs a nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: BetFollowMoneyOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    stringAdapter.toJson(writer, value_.t)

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

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(")
    append("BetFollowMoneyOutput")
    append(')')
  }
}
