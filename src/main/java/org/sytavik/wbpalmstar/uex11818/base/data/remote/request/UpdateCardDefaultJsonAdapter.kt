/*
 * Converts UpdateCardDefault to and from a JSON object with the keys "uwId" and "defaultStatus",
 * using Moshi's String and Int adapters for the values. fromJson reads the keys in any order and
 * skips unknown ones. It records in a bit mask whether defaultStatus appeared. If it did, the
 * constructor is called directly. If not, a constructor taking the mask and a marker is looked up
 * by reflection once and cached in constructorRef, so the class default fills in the value. toJson
 * writes both keys for any non-null value.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateCardDefaultJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<UpdateCardDefault>() {
  /**
   * The index order here, 0 for "uwId" and 1 for "defaultStatus", must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uwId", "defaultStatus")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "defaultStatus")

  /**
   * Volatile lets a constructor found on one thread be seen by the others. Two threads may both
   * run the lookup, and each stores an equal constructor.
   */
  @Volatile
  private var constructorRef: Constructor<UpdateCardDefault>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UpdateCardDefault").append(')')
    }

  override fun fromJson(reader: JsonReader): UpdateCardDefault {
    var id: String? = null
    // Placeholder only; when the key is missing, the mask tells the constructor to ignore this 0.
    var defaultStatus: Int? = 0
    // All bits start set; bit 1 (value 2) stands for defaultStatus, and clearing it means the
    // value was read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "uwId",
              reader)
        }
        1 -> {
          defaultStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("defaultStatus",
              "defaultStatus", reader)
          // 0xfffffffd is -1 with bit 1 cleared, i.e. -3.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // {"uwId":"a","defaultStatus":1} leaves mask0 at -3 and takes this direct path, while
    // {"uwId":"a"} leaves it at -1 and goes to the reflective branch.
    if (mask0 == 0xfffffffd.toInt()) {
      return UpdateCardDefault(
        id = id ?: throw Util.missingProperty("id", "uwId", reader),
        defaultStatus = defaultStatus as Int
      )
    } else {
      // The looked-up signature is (id, defaultStatus, mask, marker), matching the four arguments
      // passed below.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<UpdateCardDefault> = this.constructorRef ?:
          UpdateCardDefault::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
          Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // A missing "uwId" throws missingProperty on both paths; only defaultStatus may be absent.
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "uwId", reader),
        defaultStatus,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: UpdateCardDefault?) {
    // A null value is refused here, so callers must wrap the adapter with nullSafe() to write JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uwId")
    stringAdapter.toJson(writer, value_.id)
    writer.name("defaultStatus")
    intAdapter.toJson(writer, value_.defaultStatus)
    writer.endObject()
  }
}
