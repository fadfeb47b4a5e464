/*
 * Converts between JSON objects with the keys "rows" and "total" and
 * ResponseUserLowerBetListEntity. Reading keeps each known value with a flag that marks its key as
 * seen and skips other keys. It then creates the object with its no-argument constructor and
 * assigns only the properties whose keys appeared. Writing always emits both keys.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserLowerBetEntity

public class ResponseUserLowerBetListEntityJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResponseUserLowerBetListEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total")

  private val userLowerBetListAdapter: JsonAdapter<ArrayList<UserLowerBetEntity>?> =
      moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserLowerBetEntity::class.java),
      emptySet(), "rows")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "total")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("ResponseUserLowerBetListEntity").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserLowerBetListEntity {
    var rows: ArrayList<UserLowerBetEntity>? = null
    var total: Int? = null
    var rows_set = false
    var total_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "rows", 1 for "total" and -1 for any other key.
      when (reader.selectName(options)) {
        0 -> {
          rows = userLowerBetListAdapter.fromJson(reader)
          rows_set = true
        }
        1 -> {
          total = intAdapter.fromJson(reader)
          total_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"total":5} sets total to 5 and leaves rows at the value the constructor gives.
    return ResponseUserLowerBetListEntity().apply {
      if (rows_set) {
        this.rows = rows
      }
      if (total_set) {
        this.total = total
      }
    }
  }

  /**
   * Null input throws instead of producing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ResponseUserLowerBetListEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("rows")
    userLowerBetListAdapter.toJson(writer, value_.rows)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
