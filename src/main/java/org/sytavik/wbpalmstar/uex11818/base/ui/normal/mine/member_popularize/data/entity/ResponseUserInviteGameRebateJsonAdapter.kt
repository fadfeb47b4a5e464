/*
 * Converts between JSON objects with the keys "rows", "total", "success", "msg" and "code" and
 * ResponseUserInviteGameRebate, with the list under "rows" bound to the gameRebate property.
 * Reading first collects each known value into a local and records whether its key appeared. It
 * then builds the object through one of two constructor paths and copies the other present values
 * onto it. Writing emits all five keys in a fixed order. The delegate adapters come from the Moshi
 * instance once, at construction, and both directions share them; the reflective constructor
 * lookup is cached across calls.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ResponseUserInviteGameRebateJsonAdapter(moshi: Moshi) :
    JsonAdapter<ResponseUserInviteGameRebate>() {
  /**
   * Option indices 0 to 4 follow this key order and are the branch numbers in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rows", "total", "success", "msg",
      "code")

  private val gameRebateListAdapter: JsonAdapter<List<GameRebate>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GameRebate::class.java),
      emptySet(), "gameRebate")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "total")

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "msg")

  /**
   * Filled on the first read that lacks "rows" or "total" and reused after that; it is volatile so
   * other threads see the stored lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ResponseUserInviteGameRebate>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("ResponseUserInviteGameRebate").append(')') }

  override fun fromJson(reader: JsonReader): ResponseUserInviteGameRebate {
    var gameRebate: List<GameRebate>? = null
    var total: Int? = null
    var success: Boolean? = null
    var msg: String? = null
    var code: Int? = null
    // Starts with every bit set. Bit 0 is cleared when "rows" is read and bit 1 when "total" is
    // read, so a bit that is still set marks a constructor parameter left to its default.
    var mask0 = -1
    var success_set = false
    var msg_set = false
    var code_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          gameRebate = gameRebateListAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          total = intAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          success = booleanAdapter.fromJson(reader)
          success_set = true
        }
        3 -> {
          msg = stringAdapter.fromJson(reader)
          msg_set = true
        }
        4 -> {
          code = intAdapter.fromJson(reader)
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
    // Both defaultable parameters were read, so the primary constructor can be used directly
    if (mask0 == 0x2.inv().and(0x1.inv())) {
      return ResponseUserInviteGameRebate(
        gameRebate = gameRebate,
        total = total
      ) .apply {
        // These are applied after construction and only when the key appeared, so absent keys keep
        // the object's own defaults while a present key overwrites them.
        if (success_set) {
          this.success = success
        }
        if (msg_set) {
          this.msg = msg
        }
        if (code_set) {
          this.code = code
        }
      }
    } else {
      // The int parameter receives mask0, which tells the constructor which arguments to replace
      // with defaults, and the trailing marker argument is passed as null.
      val localConstructor = this.constructorRef 
          ?: ResponseUserInviteGameRebate::class.java.getDeclaredConstructor(List::class.java,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
          gameRebate,
          total,
          mask0,
          null
      ).apply {
        if (success_set) {
          this.success = success
        }
        if (msg_set) {
          this.msg = msg
        }
        if (code_set) {
          this.code = code
        }
      }
    }
  }

  override fun toJson(writer: JsonWriter, value_: ResponseUserInviteGameRebate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    // The gameRebate property is written under "rows", and every key is written even when its
    // value is null.
    writer.name("rows")
    gameRebateListAdapter.toJson(writer, value_.gameRebate)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.name("success")
    booleanAdapter.toJson(writer, value_.success)
    writer.name("msg")
    stringAdapter.toJson(writer, value_.msg)
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.endObject()
  }
}
