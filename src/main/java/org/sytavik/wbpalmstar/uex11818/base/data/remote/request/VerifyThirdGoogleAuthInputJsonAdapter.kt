/*
 * Reads and writes VerifyThirdGoogleAuthInput as a four-member JSON object. fromJson marks each
 * member it reads in a bit mask. When all four arrived it uses the primary constructor; otherwise
 * it uses the reflective default-argument constructor cached in constructorRef, so absent members
 * take the data class defaults.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyThirdGoogleAuthInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyThirdGoogleAuthInput>() {
  /**
   * Index order here must match the when branches: loginSrc 0, userId 1, googleValidCode 2,
   * account 3.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("loginSrc", "userId",
      "googleValidCode", "account")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "loginSrc")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "userId")

  /**
   * Volatile so that a constructor cached by one thread is visible to others; concurrent first
   * reads may each look it up and store it.
   */
  @Volatile
  private var constructorRef: Constructor<VerifyThirdGoogleAuthInput>? = null

  override fun fromJson(reader: JsonReader): VerifyThirdGoogleAuthInput {
    var loginSrc = 0
    reader.beginObject()
    var userId: String? = null
    var googleValidCode: String? = null
    var account: String? = null
    // Starts with all bits set: bit i set means parameter i was not read and should take its
    // default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          loginSrc = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginSrc",
              "loginSrc", reader)
          // 1.inv() is -2, which clears bit 0; the later masks -3, -5 and -9 clear bits 1, 2 and
          // 3.
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId", "userId",
              reader)
          mask0 = mask0 and -3
        }
        2 -> {
          googleValidCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "googleValidCode", "googleValidCode", reader)
          mask0 = mask0 and -5
        }
        3 -> {
          account = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("account", "account",
              reader)
          mask0 = mask0 and -9
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with bits 0 to 3 cleared, so every member was read and the casts below see
    // non-null strings.
    if (mask0 == -16) {
      return VerifyThirdGoogleAuthInput(
          loginSrc = loginSrc,
          userId = userId as String,
          googleValidCode = googleValidCode as String,
          account = account as String
      )
    } else {
      // Example: if only userId is present, mask0 is left at -3, so the synthetic constructor
      // applies the defaults 2, "" and "" to loginSrc, googleValidCode and account.
      val localConstructor = this.constructorRef ?:
          VerifyThirdGoogleAuthInput::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          loginSrc, userId, googleValidCode, account, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: VerifyThirdGoogleAuthInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("loginSrc")
    intAdapter.toJson(writer, value_.loginSrc)
    writer.name("userId")
    stringAdapter.toJson(writer, value_.userId)
    writer.name("googleValidCode")
    stringAdapter.toJson(writer, value_.googleValidCode)
    writer.name("account")
    stringAdapter.toJson(writer, value_.account)
    writer.endObject()
  }

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("VerifyThirdGoogleAuthInput").append(')')
  }
}
