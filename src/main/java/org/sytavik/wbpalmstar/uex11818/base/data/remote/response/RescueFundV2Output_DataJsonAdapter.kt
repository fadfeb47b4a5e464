/*
 * Converts Data objects to and from JSON objects with the keys activity, drawStatusList and
 * serverDate. The nested activity is handed to the Activity adapter obtained from Moshi. fromJson
 * tracks which keys appeared in a bitmask. It then uses either the primary constructor or a cached
 * reflective constructor that applies defaults for the missing keys. Only drawStatusList refuses
 * an explicit JSON null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** @see [RescueFundV2Output.Data]格式化器 **/
class RescueFundV2Output_DataJsonAdapter(moshi: Moshi) :
  JsonAdapter<RescueFundV2Output.Data>() {

  @Volatile
  private var constructorRef: Constructor<RescueFundV2Output.Data>? = null

  private val options: JsonReader.Options = JsonReader.Options.of(
      "activity", "drawStatusList", "serverDate"
  )

  private val nullableActivityAdapter: JsonAdapter<RescueFundV2Output.Activity?> =
    moshi.adapter(
        RescueFundV2Output.Activity::class.java, emptySet(), "activity"
    )
  /**
   * Declared with a non-null List type, so a null from it is treated as an error in fromJson
   * rather than stored.
   */
  private val listOfDrawStatusAdapter: JsonAdapter<List<RescueFundOutput.DrawStatus>> =
    moshi.adapter(
        Types.newParameterizedType(
            List::class.java, RescueFundOutput.DrawStatus::class.java
        ), emptySet(), "drawStatusList"
    )
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "serverDate"
  )

  override fun fromJson(reader: JsonReader): RescueFundV2Output.Data {
    var activity: RescueFundV2Output.Activity? = null
    var drawStatusList: List<RescueFundOutput.DrawStatus>? = null
    var serverDate: String? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) when (reader.selectName(options)) {
      0 -> {
        activity = nullableActivityAdapter.fromJson(reader)
        mask0 = mask0 and 0x1.inv()
      }
      1 -> {
        // An explicit null here throws an error naming drawStatusList. If the key is simply
        // absent, the local stays null and bit 0x2 stays set, so the constructor default is used
        // instead.
        drawStatusList = listOfDrawStatusAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "drawStatusList", "drawStatusList", reader
        )
        mask0 = mask0 and 0x2.inv()
      }
      2 -> {
        serverDate = nullableStringAdapter.fromJson(reader)
        mask0 = mask0 and 0x4.inv()
      }
      -1 -> {
        // Unknown name, skip it.
        reader.skipName()
        reader.skipValue()
      }
    }
    reader.endObject()
    // -1 with bits 0x1, 0x2 and 0x4 cleared is -8, meaning all three keys appeared.
    if (mask0 == -8) {
      return RescueFundV2Output.Data(
          activity, drawStatusList as List<RescueFundOutput.DrawStatus>, serverDate
      )
    }
    // Some properties were missing: use the synthetic constructor that applies defaults.
    val localConstructor: Constructor<RescueFundV2Output.Data> = this.constructorRef
        ?: RescueFundV2Output.Data::class.java.getDeclaredConstructor(
            RescueFundV2Output.Activity::class.java, List::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // The mask marks which of the three arguments the constructor replaces with defaults; the
    // trailing null fills the marker parameter.
    return localConstructor.newInstance(activity, drawStatusList, serverDate, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: RescueFundV2Output.Data?) {
    // A null Data is rejected rather than written as JSON null.
    if (value == null) throw NullPointerException(
      "value_ was null! Wrap in .nullSafe() to write nullable values."
    )
    writer.beginObject()
    writer.name("activity")
    nullableActivityAdapter.toJson(writer, value.activity)
    writer.name("drawStatusList")
    listOfDrawStatusAdapter.toJson(writer, value.drawStatusList)
    writer.name("serverDate")
    nullableStringAdapter.toJson(writer, value.serverDate)
    writer.endObject()
  }

  override fun toString(): String = buildString {
    append("GeneratedJsonAdapter(").append("RescueFundV2Output.Data").append(')')
  }
}
