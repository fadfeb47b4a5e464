/*
 * Converts RequestUserInviteSaveEntity to and from a JSON object with the keys hyType, cateRebates
 * and code, using Moshi adapters looked up once when this adapter is built. fromJson reads keys in
 * any order into locals and skips unknown keys. It then builds a default-constructed entity and
 * overwrites only what the JSON supplied. toJson writes all three keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.util.ArrayList

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.common.UserRebateEntity

class RequestUserInviteSaveEntityJsonAdapter (moshi: Moshi) : JsonAdapter<RequestUserInviteSaveEntity>() {

  /**
   * selectName returns 0, 1 or 2 by position in this list, which drives the when branches in
   * fromJson, so reordering names means reordering branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hyType", "cateRebates", "code")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "hyType")

  private val arrayListOfUserRebateEntityAdapter: JsonAdapter<ArrayList<UserRebateEntity>> =
      moshi.adapter<ArrayList<UserRebateEntity>>(Types.newParameterizedType(ArrayList::class.java,
      UserRebateEntity::class.java), emptySet(), "cateRebates")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "code")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("RequestUserInviteSaveEntity").append(')') }

  override fun fromJson(reader: JsonReader): RequestUserInviteSaveEntity {
    var hyType: Int? = null
    var cateRebates: ArrayList<UserRebateEntity>? = null
    var code: String? = null
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          // An explicit JSON null for hyType throws instead of falling back to the default value.
          hyType = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hyType", "hyType",
              reader)
        }
        1 -> {
          cateRebates = this.arrayListOfUserRebateEntityAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("cateRebates", "cateRebates", reader)
        }
        2 -> {
          code = this.nullableStringAdapter.fromJson(reader)
          code_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent hyType or cateRebates keeps the constructor default. code uses a flag because an
    // explicit null must still overwrite it: {"code":null} sets code to null while hyType keeps
    // its default.
    return RequestUserInviteSaveEntity().apply {
      this.hyType = hyType ?: this.hyType
      this.cateRebates = cateRebates ?: this.cateRebates
      if (code_set) {
        this.code = code
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: RequestUserInviteSaveEntity?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hyType")
    this.intAdapter.toJson(writer, value.hyType)
    writer.name("cateRebates")
    this.arrayListOfUserRebateEntityAdapter.toJson(writer, value.cateRebates)
    writer.name("code")
    this.nullableStringAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}
