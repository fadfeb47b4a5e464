/*
 * Converts between JSON and BetWeekReportData, a required "rows" array of BetWeekReportDetailData
 * plus the status keys code, success, msg and total. fromJson gathers each key into a nullable
 * local, fails if rows is absent, builds the object from rows alone, then overwrites a status
 * property only when its key was present. toJson writes all five keys back in a fixed order, under
 * the JSON names "success" and "msg" for isSuccess and message.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetWeekReportDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetWeekReportData>() {
  /**
   * With no "other" key the indexes are one lower than in the list adapter above: "code" is 1 and
   * "success" is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "code", "success", "msg",
      "total")

  /**
   * The adapter yields a MutableList, matching the type of the local rows variable passed to the
   * constructor.
   */
  private val mutableListOfBetWeekReportDetailDataAdapter: JsonAdapter<MutableList<BetWeekReportDetailData>>
      = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      BetWeekReportDetailData::class.java), emptySet(), "rows")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  /**
   * The capacity is the exact length of the result: 21 characters of prefix, 17 for the class name
   * and 1 for the parenthesis make 39.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("BetWeekReportData").append(')') }

  override fun fromJson(reader: JsonReader): BetWeekReportData {
    var rows: MutableList<BetWeekReportDetailData>? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for rows throws here; an absent rows key is reported after the loop instead.
        0 -> rows = mutableListOfBetWeekReportDetailDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rows", "rows", reader)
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
          // Skipping both the name and the whole value keeps the reader on the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws when the object ended without a rows key. For example, {"code":1} fails here even
    // though code was read.
    rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
    return BetWeekReportData(
        rows = rows
    ).apply {
      // Status keys that were absent leave the constructed value in place, and a present key
      // always wins, even when its value is 0 or false.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  /**
   * A null value throws, so nullable callers need the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: BetWeekReportData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    // The list is written element by element through the adapter that Moshi supplies for
    // BetWeekReportDetailData.
    mutableListOfBetWeekReportDetailDataAdapter.toJson(writer, value_.rows)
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
}
