/*
 * Converts between JSON and BetUnsettleUserListData. The object has a required "rows" array of
 * BetUnsettleUserData, an optional "other" object, and four status keys, two of which are renamed:
 * "success" maps to isSuccess and "msg" maps to message. fromJson gathers values in local nullable
 * variables, builds the object from rows and other, then overwrites code, isSuccess, message and
 * total only for keys that were present. toJson writes all six keys back under their JSON names in
 * a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BetUnsettleUserListDataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BetUnsettleUserListData>() {
  /**
   * Indexes 0 to 5 drive the when branches in fromJson. "success" is 3 and "msg" is 4, and these
   * feed the renamed properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "other", "code", "success",
      "msg", "total")

  /**
   * Each element of the array is parsed by the adapter that Moshi supplies for
   * BetUnsettleUserData.
   */
  private val listOfBetUnsettleUserDataAdapter: JsonAdapter<List<BetUnsettleUserData>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      BetUnsettleUserData::class.java), emptySet(), "rows")

  private val nullableBetUnsettleGameInfoDataAdapter: JsonAdapter<BetUnsettleGameInfoData?> =
      moshi.adapter(BetUnsettleGameInfoData::class.java, emptySet(), "other")

  /**
   * Both "code" and "total" reuse this adapter.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  /**
   * This adapter and the string one below are non-nullable, so a JSON null for their keys is
   * turned into an unexpectedNull error by the elvis throws in fromJson.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSuccess")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("BetUnsettleUserListData").append(')') }

  override fun fromJson(reader: JsonReader): BetUnsettleUserListData {
    var rows: List<BetUnsettleUserData>? = null
    var other: BetUnsettleGameInfoData? = null
    var code: Int? = null
    var isSuccess: Boolean? = null
    var message: String? = null
    var total: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for rows fails here at once, while a missing rows key is caught only after
        // the loop, by missingProperty.
        0 -> rows = listOfBetUnsettleUserDataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("rows", "rows", reader)
        // This is the only key whose JSON null is accepted, and it leaves other null.
        1 -> other = nullableBetUnsettleGameInfoDataAdapter.fromJson(reader)
        2 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        3 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
            "success", reader)
        4 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message", "msg",
            reader)
        5 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // rows is the only key the parse requires; without it no object is built.
    rows = rows ?: throw Util.missingProperty("rows", "rows", reader)
    return BetUnsettleUserListData(
        rows = rows,
        other = other
    ).apply {
      // A null local means the key was absent, so the constructed value is kept. For example,
      // {"rows":[],"code":0} sets code to 0, while isSuccess, message and total stay as the
      // constructor left them.
      this.code = code ?: this.code
      this.isSuccess = isSuccess ?: this.isSuccess
      this.message = message ?: this.message
      this.total = total ?: this.total
    }
  }

  /**
   * Passing null throws, so nullable callers need nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: BetUnsettleUserListData?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rows")
    listOfBetUnsettleUserDataAdapter.toJson(writer, value_.rows)
    writer.name("other")
    nullableBetUnsettleGameInfoDataAdapter.toJson(writer, value_.other)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    // The property isSuccess is written under "success" and message under "msg", so a parse of
    // this output restores the same values.
    writer.name("success")
    booleanAdapter.toJson(writer, value_.isSuccess)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.message)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
