/*
 * Converts GameJackpotMoneyOutput to and from JSON with Moshi, mapping the key "success" to
 * isSuccess and "msg" to message. Reading walks the object key by key and hands each value to a
 * per-type adapter. It then passes only t to the constructor and copies the other fields in
 * afterwards. Writing emits all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GameJackpotMoneyOutputJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GameJackpotMoneyOutput>() {
  /**
   * The position of each key here is the index that selectName returns, so the when branches below
   * must follow this order: "t" is 0 and "total" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  private val nullableCurrentJackpotDataAdapter: JsonAdapter<CurrentJackpotData?> =
      moshi.adapter(CurrentJackpotData::class.java, emptySet(), "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  public override fun fromJson(reader: JsonReader): GameJackpotMoneyOutput {
    // Each local stays null until its key is read, which marks that key as absent.
    var t: CurrentJackpotData? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> t = this.nullableCurrentJackpotDataAdapter.fromJson(reader)
        // An explicit JSON null for code, success, msg or total is rejected with a
        // JsonDataException naming both the property and the key, while a null under "t" is
        // accepted.
        1 -> code = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        2 -> isSuccess = this.booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isSuccess", "success", reader)
        3 -> message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "msg", reader)
        4 -> total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
            "total", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return GameJackpotMoneyOutput(
        t = t
    ).apply {
      // A missing key leaves the property at the value the new object already holds, so {"code":5}
      // changes only code.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  public override fun toJson(writer: JsonWriter, value_: GameJackpotMoneyOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    this.nullableCurrentJackpotDataAdapter.toJson(writer, value_.t)
    writer.name("code")
    this.intAdapter.toJson(writer, value_.code)
    writer.name("success")
    this.booleanAdapter.toJson(writer, value_.isSuccess)
    writer.name("msg")
    this.stringAdapter.toJson(writer, value_.message)
    writer.name("total")
    this.intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }

  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GameJackpotMoneyOutput").append(')') }
}
