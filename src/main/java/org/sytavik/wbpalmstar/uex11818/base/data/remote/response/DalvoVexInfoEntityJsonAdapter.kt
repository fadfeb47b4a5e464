/*
 * Converts DalvoVexInfoEntity to and from a JSON object with an activityDesc string and a nested
 * dalvoVexCodeMap object. fromJson reads both keys in any order, skips unknown ones and passes the
 * collected values to the constructor by name. toJson writes both keys in a fixed order,
 * delegating the nested object in both directions.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DalvoVexInfoEntityJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DalvoVexInfoEntity>() {
    /**
     * Index 0 is activityDesc and index 1 is dalvoVexCodeMap in the when branches of fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityDesc", "dalvoVexCodeMap")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "activityDesc")
    /**
     * The nested map adapter comes from moshi, so dalvoVexCodeMap is parsed by whatever adapter
     * moshi holds for DalvoVexCodeMap.
     */
    private val nullableDalvoVexCodeMapAdapter: JsonAdapter<DalvoVexCodeMap?> =
        moshi.adapter(DalvoVexCodeMap::class.java, setOf(), "dalvoVexCodeMap")

    /**
     * Both locals start as null and are assigned only when their key is met, so {} builds a
     * DalvoVexInfoEntity with both fields null.
     */
    override fun fromJson(reader: JsonReader): DalvoVexInfoEntity {
        var activityDesc: String? = null
        var dalvoVexCodeMap: DalvoVexCodeMap? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    activityDesc = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    dalvoVexCodeMap = this.nullableDalvoVexCodeMapAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Named arguments keep each value tied to its parameter regardless of the constructor's
        // parameter order.
        return DalvoVexInfoEntity(
            activityDesc = activityDesc,
            dalvoVexCodeMap = dalvoVexCodeMap
        )
    }

    override fun toJson(writer: JsonWriter, value_: DalvoVexInfoEntity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("activityDesc")
        this.nullableStringAdapter.toJson(writer, value_.activityDesc)
        writer.name("dalvoVexCodeMap")
        // The nested value is written entirely by the map adapter, between the outer name and
        // endObject.
        this.nullableDalvoVexCodeMapAdapter.toJson(writer, value_.dalvoVexCodeMap)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DalvoVexInfoEntity)"
    }
}
