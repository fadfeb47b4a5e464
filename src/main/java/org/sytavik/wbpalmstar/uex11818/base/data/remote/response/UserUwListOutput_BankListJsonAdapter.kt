/*
 * Maps a JSON object to a UserUwListOutput.BankList and back across twelve keys: nine strings, the
 * primitive isSelected, the integer defaultStatus and the nullable isOpenEye. fromJson reads the
 * values into locals while tracking which keys appeared, then creates a BankList with its
 * no-argument constructor and assigns only the values found. isSelected is handled apart from the
 * rest, with no presence flag and no null allowed. toJson writes all twelve keys in options order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class UserUwListOutput_BankListJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserUwListOutput.BankList>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "userName",
      "uwType", "bankName", "subAddress", "accountNo", "addTime", "isSelected", "defaultStatus",
      "isOpenEye", "revealAccount")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Adapter for primitive boolean, unlike nullableBooleanAdapter used for isOpenEye; typed
   * JsonAdapter<Boolean>, it makes isSelected the one property here that cannot be null.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isSelected")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "defaultStatus")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isOpenEye")

  public override fun fromJson(reader: JsonReader): UserUwListOutput.BankList {
    var id: String? = null
    var userId: String? = null
    var userName: String? = null
    var uwType: String? = null
    var bankName: String? = null
    var subAddress: String? = null
    var accountNo: String? = null
    var addTime: String? = null
    var isSelected: Boolean? = null
    var defaultStatus: Int? = null
    var isOpenEye: Boolean? = null
    var revealAccount: String? = null
    reader.beginObject()
    // There is no isSelected_set flag; for that property a null local already means the key was
    // absent, because a null read value throws in branch 8.
    var id_set = false
    var userId_set = false
    var userName_set = false
    var uwType_set = false
    var bankName_set = false
    var subAddress_set = false
    var accountNo_set = false
    var addTime_set = false
    var defaultStatus_set = false
    var isOpenEye_set = false
    var revealAccount_set = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_set = true
        }
        1 -> {
          userId = nullableStringAdapter.fromJson(reader)
          userId_set = true
        }
        2 -> {
          userName = nullableStringAdapter.fromJson(reader)
          userName_set = true
        }
        3 -> {
          uwType = nullableStringAdapter.fromJson(reader)
          uwType_set = true
        }
        4 -> {
          bankName = nullableStringAdapter.fromJson(reader)
          bankName_set = true
        }
        5 -> {
          subAddress = nullableStringAdapter.fromJson(reader)
          subAddress_set = true
        }
        6 -> {
          accountNo = nullableStringAdapter.fromJson(reader)
          accountNo_set = true
        }
        7 -> {
          addTime = nullableStringAdapter.fromJson(reader)
          addTime_set = true
        }
        8 -> {
          isSelected = booleanAdapter.fromJson(reader)
          // A null from the boolean adapter aborts the whole read with the exception built by
          // Util.unexpectedNull, which names isSelected and the reader's path, so nothing is
          // returned.
          if (isSelected == null) {
            throw Util.unexpectedNull("isSelected", "isSelected", reader)
          }
        }
        9 -> {
          defaultStatus = nullableIntAdapter.fromJson(reader)
          defaultStatus_set = true
        }
        10 -> {
          isOpenEye = nullableBooleanAdapter.fromJson(reader)
          isOpenEye_set = true
        }
        11 -> {
          revealAccount = nullableStringAdapter.fromJson(reader)
          revealAccount_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each flagged value is copied only if its key appeared, so {"id":null} sets id to null but
    // leaves userId and the rest at their constructor values.
    return UserUwListOutput.BankList().apply {
      if (id_set) this.id = id
      if (userId_set) this.userId = userId
      if (userName_set) this.userName = userName
      if (uwType_set) this.uwType = uwType
      if (bankName_set) this.bankName = bankName
      if (subAddress_set) this.subAddress = subAddress
      if (accountNo_set) this.accountNo = accountNo
      if (addTime_set) this.addTime = addTime
      // When isSelected was absent, the Elvis keeps the value the constructor gave; otherwise the
      // Boolean that was read is unboxed into the property.
      this.isSelected = isSelected ?: this.isSelected
      if (defaultStatus_set) this.defaultStatus = defaultStatus
      if (isOpenEye_set) this.isOpenEye = isOpenEye
      if (revealAccount_set) this.revealAccount = revealAccount
    }
  }

  public override fun toJson(writer: JsonWriter, value_: UserUwListOutput.BankList?) {
    // Only non-null BankList values are accepted; nullable use goes through nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("userId")
    nullableStringAdapter.toJson(writer, value_.userId)
    writer.name("userName")
    nullableStringAdapter.toJson(writer, value_.userName)
    writer.name("uwType")
    nullableStringAdapter.toJson(writer, value_.uwType)
    writer.name("bankName")
    nullableStringAdapter.toJson(writer, value_.bankName)
    writer.name("subAddress")
    nullableStringAdapter.toJson(writer, value_.subAddress)
    writer.name("accountNo")
    nullableStringAdapter.toJson(writer, value_.accountNo)
    writer.name("addTime")
    nullableStringAdapter.toJson(writer, value_.addTime)
    writer.name("isSelected")
    // Written through the primitive adapter, so isSelected always comes out as JSON true or false,
    // never null.
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.name("defaultStatus")
    nullableIntAdapter.toJson(writer, value_.defaultStatus)
    writer.name("isOpenEye")
    nullableBooleanAdapter.toJson(writer, value_.isOpenEye)
    writer.name("revealAccount")
    nullableStringAdapter.toJson(writer, value_.revealAccount)
    writer.endObject()
  }

  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("UserUwListOutput.BankList").append(')')
    }
}
