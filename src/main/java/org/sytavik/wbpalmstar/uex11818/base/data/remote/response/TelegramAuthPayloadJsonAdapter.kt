/*
 * Reads and writes TelegramAuthPayload as a JSON object with seven keys. fromJson matches each key
 * by its index in options, gathers values into locals and then builds the object. It uses the
 * primary constructor when last_name, username and photo_url all appeared, and otherwise the
 * Kotlin synthetic defaults constructor, found by reflection and cached in constructorRef. toJson
 * writes the same keys in a fixed order. id, first_name, auth_date and hash are required and
 * non-null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TelegramAuthPayloadJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TelegramAuthPayload>() {
  /**
   * Looked up on the first read that needs default values and reused after that; volatile so other
   * threads see the cached constructor, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<TelegramAuthPayload>? = null

  /**
   * Name order fixes the index that selectName returns, so it must stay aligned with the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name", "last_name",
      "username", "photo_url", "auth_date", "hash")

  /**
   * Used for both id and auth_date.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "firstName")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "lastName")

  @Suppress("NullableProblems")
  override fun fromJson(reader: JsonReader): TelegramAuthPayload {
    reader.beginObject()
    var id: Long? = null
    var firstName: String? = null
    var lastName: String? = null
    var username: String? = null
    var photoUrl: String? = null
    var authDate: Long? = null
    var hash: String? = null
    // Bits cleared here mark the defaulted parameters that were present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a required key throws unexpectedNull here, while a key that never
        // appears is caught later by missingProperty.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName",
            "first_name", reader)
        2 -> {
          // The bit is cleared even for an explicit JSON null, so null then replaces the default
          // instead of being treated as absent.
          lastName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          username = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          photoUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> authDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("authDate",
            "auth_date", reader)
        6 -> hash = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hash", "hash",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 4, 8 and 16 cleared is -1 - 28 = -29, so this holds only when last_name,
    // username and photo_url were all seen.
    if (mask0 == -29) {
      // All defaulted parameters were present, so the primary constructor is used.
      return TelegramAuthPayload(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          firstName = firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName = lastName,
          username = username,
          photoUrl = photoUrl,
          authDate = authDate ?: throw Util.missingProperty("authDate", "auth_date", reader),
          hash = hash ?: throw Util.missingProperty("hash", "hash", reader)
      )
    } else {
      // Some defaulted parameters are missing; the synthetic constructor fills in their defaults.
      val localConstructor: Constructor<TelegramAuthPayload> = this.constructorRef
          ?: TelegramAuthPayload::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Long::class.javaPrimitiveType, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments are the seven fields, then the mask whose set bits name the parameters to
      // default, then null for the marker; for example, only last_name present gives mask0 = -5,
      // so username and photo_url get their defaults.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          firstName ?: throw Util.missingProperty("firstName", "first_name", reader),
          lastName,
          username,
          photoUrl,
          authDate ?: throw Util.missingProperty("authDate", "auth_date", reader),
          hash ?: throw Util.missingProperty("hash", "hash", reader),
          mask0,
          null
      )
    }
  }

  @Suppress("NullableProblems")
  override fun toJson(writer: JsonWriter, value_: TelegramAuthPayload?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written on each call; whether a null last_name, username or photo_url appears
    // in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value_.id)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("photo_url")
    nullableStringAdapter.toJson(writer, value_.photoUrl)
    writer.name("auth_date")
    longAdapter.toJson(writer, value_.authDate)
    writer.name("hash")
    stringAdapter.toJson(writer, value_.hash)
    writer.endObject()
  }

  /**
   * 41 is the exact length of GeneratedJsonAdapter(TelegramAuthPayload): 21 + 19 + 1.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("TelegramAuthPayload").append(')')
  }
}
