/*
 * Maps a JSON object whose single known key is "t" to FlyLoginOutput.flyUrl and back, skipping
 * every other key when reading.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FlyLoginOutputJsonAdapter(moshi: Moshi) : JsonAdapter<FlyLoginOutput>() {
    public override fun toString(): String {
        return "GeneratedJsonAdapter(FlyLoginOutput)"
    }

    /**
     * The wire name is "t", not "flyUrl", and index 0 from selectName means that key matched.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "flyUrl")

    override fun fromJson(reader: JsonReader): FlyLoginOutput {
        var flyUrl: String? = null
        var flyUrlSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    flyUrl = nullableStringAdapter.fromJson(reader)
                    flyUrlSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only a present "t" key overwrites flyUrl. So {} leaves FlyLoginOutput's initial flyUrl
        // in place, while {"t":null} sets it to null.
        return FlyLoginOutput().apply {
            if (flyUrlSet) {
                this.flyUrl = flyUrl
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: FlyLoginOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The property is written back under "t", so fromJson reads this output back to the same
        // flyUrl.
        writer.name("t")
        nullableStringAdapter.toJson(writer, value_.flyUrl)
        writer.endObject()
    }
}
