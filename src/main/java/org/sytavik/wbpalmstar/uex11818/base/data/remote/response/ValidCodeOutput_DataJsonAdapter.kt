/*
 * Reads and writes ValidCodeOutput.Data as a JSON object with the keys identity and img, using one
 * nullable string adapter for both. Parsing collects values first and assigns them afterwards, so
 * a key missing from the input leaves the default from ValidCodeOutput.Data().
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ValidCodeOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<ValidCodeOutput.Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("identity", "img")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "identity")

    override fun toString(): String = "GeneratedJsonAdapter(ValidCodeOutput.Data)"

    /**
     * Fails if the next token is not an object, so a JSON null for the whole value is accepted
     * only when the adapter is wrapped with nullSafe().
     */
    override fun fromJson(reader: JsonReader): ValidCodeOutput.Data {
        reader.beginObject()
        var identity: String? = null
        var identitySet = 0
        var img: String? = null
        var imgSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    identity = nullableStringAdapter.fromJson(reader)
                    identitySet = 1
                }
                1 -> {
                    img = nullableStringAdapter.fromJson(reader)
                    imgSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = ValidCodeOutput.Data()
        if (identitySet != 0) {
            result.identity = identity
        }
        if (imgSet != 0) {
            result.img = img
        }
        return result
    }

    /**
     * Both keys are always named. Whether a null value's key survives depends on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ValidCodeOutput.Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("identity")
        nullableStringAdapter.toJson(writer, value.identity)
        writer.name("img")
        nullableStringAdapter.toJson(writer, value.img)
        writer.endObject()
    }
}
