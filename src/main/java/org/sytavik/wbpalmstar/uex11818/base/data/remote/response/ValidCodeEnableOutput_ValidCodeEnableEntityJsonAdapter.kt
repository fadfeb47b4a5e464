/*
 * Converts ValidCodeEnableEntity to and from a JSON object with nine nullable string keys. While
 * reading, each matched key clears one bit of an Int mask, and at the end the mask shows which
 * constructor parameters were supplied. If all nine were supplied, the primary constructor runs
 * directly. Otherwise the Kotlin defaults constructor is found by reflection once, cached, and
 * called with the mask so that missing parameters take their declared defaults.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ValidCodeEnableOutput_ValidCodeEnableEntityJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ValidCodeEnableOutput.ValidCodeEnableEntity>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "cfgName", "cfgValue",
      "cfgDesc", "type", "isShow", "soft", "platformId", "onlySys")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<ValidCodeEnableOutput.ValidCodeEnableEntity>? = null

  public override fun toString(): String = buildString(65) {
      append("GeneratedJsonAdapter(").
      append("ValidCodeEnableOutput.ValidCodeEnableEntity").append(')') }

  public override fun fromJson(reader: JsonReader): ValidCodeEnableOutput.ValidCodeEnableEntity {
    var id: String? = null
    var cfgName: String? = null
    var cfgValue: String? = null
    var cfgDesc: String? = null
    var type: String? = null
    var isShow: String? = null
    var soft: String? = null
    var platformId: String? = null
    var onlySys: String? = null
    // Starts with all 32 bits set. Bit i is cleared when the key with options index i is read, so
    // a bit still set means that parameter must take its default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = nullableStringAdapter.fromJson(reader)
            // Clears bit 0 for id, and each following case clears the next bit, up to bit 8 for
            // onlySys.
            mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
            cfgName = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
            cfgValue = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
            cfgDesc = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
            type = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xffffffef.toInt()
        }
        5 -> {
            isShow = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
            soft = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
            platformId = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
            onlySys = nullableStringAdapter.fromJson(reader)
            mask = mask and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // After all nine keys are read, the low nine bits are zero, leaving 0xfffffe00. For example,
    // with only id and type present, bits 0 and 4 are cleared, the mask is 0xffffffee, and the
    // reflective path is taken.
    if (mask == 0xfffffe00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ValidCodeEnableOutput.ValidCodeEnableEntity(
          id,
          cfgName,
          cfgValue,
          cfgDesc,
          type,
          isShow,
          soft,
          platformId,
          onlySys)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST") val localConstructor:
          Constructor<ValidCodeEnableOutput.ValidCodeEnableEntity> = this@ValidCodeEnableOutput_ValidCodeEnableEntityJsonAdapter.constructorRef ?:
          ValidCodeEnableOutput.ValidCodeEnableEntity::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@ValidCodeEnableOutput_ValidCodeEnableEntityJsonAdapter.constructorRef = it }
      // Arguments follow the parameter order, then the mask, then null for the marker parameter.
      // Parameters whose mask bit is still set get their declared defaults, which are null here,
      // and the locals passed for them are ignored.
      return localConstructor.newInstance(id, cfgName, cfgValue, cfgDesc, type, isShow, soft,
          platformId, onlySys, mask, null)
    }
  }

  /**
   * Writes all nine keys in declaration order whatever their values; how nulls are handled follows
   * the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter,
      value_: ValidCodeEnableOutput.ValidCodeEnableEntity?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("cfgName")
    nullableStringAdapter.toJson(writer, value_.cfgName)
    writer.name("cfgValue")
    nullableStringAdapter.toJson(writer, value_.cfgValue)
    writer.name("cfgDesc")
    nullableStringAdapter.toJson(writer, value_.cfgDesc)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("isShow")
    nullableStringAdapter.toJson(writer, value_.isShow)
    writer.name("soft")
    nullableStringAdapter.toJson(writer, value_.soft)
    writer.name("platformId")
    nullableStringAdapter.toJson(writer, value_.platformId)
    writer.name("onlySys")
    nullableStringAdapter.toJson(writer, value_.onlySys)
    writer.endObject()
  }
}
