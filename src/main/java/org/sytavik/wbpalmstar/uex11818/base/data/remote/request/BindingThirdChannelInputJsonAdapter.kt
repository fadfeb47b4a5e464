/*
 * Converts BindingThirdChannelInput to and from a JSON object with fourteen named properties,
 * using Moshi adapters created once per adapter instance. Reading matches each name against
 * options and decodes the value with the adapter for its type. Each name read clears that
 * property's bit in a mask, and unknown names are skipped. When all fourteen were seen, the
 * primary constructor is called; otherwise a synthetic constructor found by reflection receives
 * the mask so Kotlin defaults fill the absent properties. Writing emits every property in one
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BindingThirdChannelInputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BindingThirdChannelInput>() {
  @Volatile
  private var constructorRef: Constructor<BindingThirdChannelInput>? = null

  /**
   * Option index i is both the when branch in fromJson and bit i of the mask, so reordering these
   * names means changing both: thirdLoginChannelName is 0 and bit 0x1, telegramAuthHash is 13 and
   * bit 0x2000.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("thirdLoginChannelName",
      "thirdChannelAuthCode", "facebookAccessToken", "googleAccessToken", "googleIdToken",
      "thirdChannelBinding", "loginSrc", "telegramId", "firstName", "lastName", "tgUserName",
      "photoUrl", "authDate", "telegramAuthHash")

  /**
   * Shared by the five non-null string properties, which fromJson rejects when their JSON value is
   * null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "thirdLoginChannelName")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "thirdChannelBinding")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "loginSrc")

  /**
   * Boxed Long adapter shared by telegramId and authDate, so both accept JSON null.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "telegramId")

  /**
   * Shared by the five nullable strings from firstName to telegramAuthHash.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "firstName")

  override fun fromJson(reader: JsonReader): BindingThirdChannelInput {
    var thirdLoginChannelName: String? = null
    var thirdChannelAuthCode: String? = null
    var facebookAccessToken: String? = null
    var googleAccessToken: String? = null
    var googleIdToken: String? = null
    // These are placeholders. If the name is absent, its mask bit stays set and the synthetic
    // constructor uses the declared default instead of this value.
    var thirdChannelBinding: Boolean = false
    var loginSrc: Int = 0
    var telegramId: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var tgUserName: String? = null
    var photoUrl: String? = null
    var authDate: Long? = null
    var telegramAuthHash: String? = null
    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // For cases 0 to 4, an explicit JSON null is an error rather than a fallback to the
          // default.
          thirdLoginChannelName = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thirdLoginChannelName", "thirdLoginChannelName", reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          thirdChannelAuthCode = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thirdChannelAuthCode", "thirdChannelAuthCode", reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          facebookAccessToken = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("facebookAccessToken", "facebookAccessToken", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          googleAccessToken = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("googleAccessToken", "googleAccessToken", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          googleIdToken = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("googleIdToken", "googleIdToken", reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          thirdChannelBinding = booleanAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("thirdChannelBinding", "thirdChannelBinding", reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          loginSrc = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("loginSrc", "loginSrc", reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          // Nullable properties still clear their bit when the JSON value is null, so an explicit
          // null replaces the default while an absent name keeps it.
          telegramId = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          firstName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          tgUserName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          photoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          authDate = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          telegramAuthHash = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16384 is -1 with bits 0 to 13 cleared (0xFFFFC000), which happens only when all fourteen
    // names were read. A repeated name just clears its bit again, and its last value wins. Any bit
    // of 0x3FFF still set sends control to the reflective path. The String casts below cannot
    // fail, because cases 0 to 4 throw on null.
    if (mask0 == -16384) {
      // Every property was present, so the primary constructor is used directly.
      return BindingThirdChannelInput(
          thirdLoginChannelName = thirdLoginChannelName as String,
          thirdChannelAuthCode = thirdChannelAuthCode as String,
          facebookAccessToken = facebookAccessToken as String,
          googleAccessToken = googleAccessToken as String,
          googleIdToken = googleIdToken as String,
          thirdChannelBinding = thirdChannelBinding,
          loginSrc = loginSrc,
          telegramId = telegramId,
          firstName = firstName,
          lastName = lastName,
          tgUserName = tgUserName,
          photoUrl = photoUrl,
          authDate = authDate,
          telegramAuthHash = telegramAuthHash
      )
    }
    // Otherwise the synthetic constructor fills in the defaults of the missing properties.
    val localConstructor: Constructor<BindingThirdChannelInput> = this.constructorRef
        ?: BindingThirdChannelInput::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Long::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, String::class.java, Long::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // Arguments follow the parameter list looked up above: the fourteen values, then mask0 marking
    // which defaults to apply, then null for the marker parameter that only sets this
    // constructor's signature apart.
    return localConstructor.newInstance(
        thirdLoginChannelName,
        thirdChannelAuthCode,
        facebookAccessToken,
        googleAccessToken,
        googleIdToken,
        thirdChannelBinding,
        loginSrc,
        telegramId,
        firstName,
        lastName,
        tgUserName,
        photoUrl,
        authDate,
        telegramAuthHash,
        mask0,
        null
    )
  }

  /**
   * All fourteen names are written in declaration order, even when a value equals its default. A
   * null nullable value goes through the null-safe adapter and is handed to the writer as a null.
   */
  override fun toJson(writer: JsonWriter, value_: BindingThirdChannelInput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("thirdLoginChannelName")
    stringAdapter.toJson(writer, value_.thirdLoginChannelName)
    writer.name("thirdChannelAuthCode")
    stringAdapter.toJson(writer, value_.thirdChannelAuthCode)
    writer.name("facebookAccessToken")
    stringAdapter.toJson(writer, value_.facebookAccessToken)
    writer.name("googleAccessToken")
    stringAdapter.toJson(writer, value_.googleAccessToken)
    writer.name("googleIdToken")
    stringAdapter.toJson(writer, value_.googleIdToken)
    writer.name("thirdChannelBinding")
    booleanAdapter.toJson(writer, value_.thirdChannelBinding)
    writer.name("loginSrc")
    intAdapter.toJson(writer, value_.loginSrc)
    writer.name("telegramId")
    nullableLongAdapter.toJson(writer, value_.telegramId)
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("tgUserName")
    nullableStringAdapter.toJson(writer, value_.tgUserName)
    writer.name("photoUrl")
    nullableStringAdapter.toJson(writer, value_.photoUrl)
    writer.name("authDate")
    nullableLongAdapter.toJson(writer, value_.authDate)
    writer.name("telegramAuthHash")
    nullableStringAdapter.toJson(writer, value_.telegramAuthHash)
    writer.endObject()
  }

  /**
   * Capacity 46 is the exact length of the built text, 21 + 24 + 1 characters.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("BindingThirdChannelInput").append(')') }
}
