/*
 * Reads and writes ThirdDictDataOutput as a JSON object whose one recognised key, "data", holds a
 * map from strings to lists of ThirdDict entries. fromJson hands that value to a nested map
 * adapter and records in a bit mask whether the key appeared. It then picks either the plain
 * constructor or a reflected default-argument constructor. toJson writes the single key back.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ThirdDictDataOutputJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ThirdDictDataOutput>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val mapOfStringListOfThirdDictAdapter:
      JsonAdapter<Map<String, List<ZenvoDexOutput.ThirdDict>>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Types.newParameterizedType(List::class.java, ZenvoDexOutput.ThirdDict::class.java)),
      emptySet(), "data")

  @Volatile
  private var constructorRef: Constructor<ThirdDictDataOutput>? = null

  override fun fromJson(reader: JsonReader): ThirdDictDataOutput {
    var data_: Map<String, List<ZenvoDexOutput.ThirdDict>>? = null
    // Bit 0 starts set and is cleared once "data" is read; a bit still set tells the
    // default-argument constructor to use that property's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null for "data" throws here instead of being stored, so a cleared bit always
          // means data_ is non-null, which the !! below relies on.
          data_ = mapOfStringListOfThirdDictAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("data_", "data", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    // For example, {"data":{}} leaves mask0 at 0xfffffffe and takes this branch, while {} leaves
    // it at -1 and goes through the reflected constructor.
    if (mask0 == 0xfffffffe.toInt()) {
      return ThirdDictDataOutput(
        data = data_!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      // Concurrent first calls may each look the constructor up, but they store equivalent
      // results, so the race only repeats the lookup.
      if (localConstructor == null) {
        localConstructor =
            ThirdDictDataOutput::class.java.getDeclaredConstructor(Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
        data_,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ThirdDictDataOutput?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    mapOfStringListOfThirdDictAdapter.toJson(writer, value_.data)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("ThirdDictDataOutput").append(')')
  }
}
