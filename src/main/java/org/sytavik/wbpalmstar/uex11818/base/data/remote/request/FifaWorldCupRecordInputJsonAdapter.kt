/*
 * Converts FifaWorldCupRecordInput to and from a JSON object with nullable integers page and
 * pageSize. fromJson collects whichever of the two names appear, leaves the rest null, skips
 * unknown names and then calls the constructor. toJson passes both values to the writer, including
 * null ones.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FifaWorldCupRecordInputJsonAdapter(moshi: Moshi) : JsonAdapter<FifaWorldCupRecordInput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("page", "pageSize")
    /**
     * One boxed-Int adapter serves both fields, and it accepts JSON null, so neither field throws
     * on null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "page")

    override fun fromJson(reader: JsonReader): FifaWorldCupRecordInput {
        reader.beginObject()
        var page: Int? = null
        var pageSize: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    page = nullableIntAdapter.fromJson(reader)
                }

                1 -> {
                    pageSize = nullableIntAdapter.fromJson(reader)
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent and null fields both end up null, so {} and {"page":null} produce the same
        // object.
        return FifaWorldCupRecordInput(page = page, pageSize = pageSize)
    }

    /**
     * A null field is handed to the writer as a null value rather than being skipped here.
     */
    override fun toJson(writer: JsonWriter, value_: FifaWorldCupRecordInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("page")
        nullableIntAdapter.toJson(writer, value_.page)
        writer.name("pageSize")
        nullableIntAdapter.toJson(writer, value_.pageSize)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(FifaWorldCupRecordInput)"
}
