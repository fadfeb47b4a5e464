/*
 * Reads and writes QuestInfoData as a JSON object holding the list payload t plus the status
 * fields code, success, msg and total. Parsing walks the keys once, routing each one to the
 * matching typed adapter and ignoring keys it does not know. After the object closes, it
 * constructs QuestInfoData from t and applies only the status values that were found. Writing
 * always emits the same five keys in the same order, reusing those adapters.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QuestInfoDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<QuestInfoData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg",
      "total")

  /**
   * t is the only value allowed to be null, so its adapter is typed as nullable.
   */
  private val nullableQuestInfoListDataAdapter: JsonAdapter<QuestInfoListData?> =
      moshi.adapter(QuestInfoListData::class.java, emptySet(), "t")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun fromJson(reader: JsonReader): QuestInfoData {
    var t: QuestInfoListData? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> t = nullableQuestInfoListDataAdapter.fromJson(reader)
        // A JSON null for code, success, msg or total throws through Util.unexpectedNull, which
        // names both the property and the JSON key.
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
          // skipName and skipValue consume the unknown key and its whole value, including nested
          // objects, so the loop stays aligned on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return QuestInfoData(
        t = t
    ).apply {
      // Each assignment only replaces the object's existing value when its key was present in the
      // input.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  override fun toJson(writer: JsonWriter, value_: QuestInfoData?) {
    // This adapter cannot write a null root value. Callers that need one must use the nullSafe()
    // wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("t")
    nullableQuestInfoListDataAdapter.toJson(writer, value_.t)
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
   * 35 is the length of GeneratedJsonAdapter(QuestInfoData).
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("QuestInfoData").append(')')
  }
}
