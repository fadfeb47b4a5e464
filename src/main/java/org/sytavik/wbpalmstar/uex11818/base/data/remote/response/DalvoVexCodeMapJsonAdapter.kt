/*
 * Reads and writes DalvoVexCodeMap as a JSON object with eight string-valued keys (DZ, DJ, BY,
 * ESPORT, SP, CP, LIVE and QP), using a single nullable String adapter for all of them. Unlike the
 * adapters that keep presence flags, fromJson collects the eight values into locals and passes
 * them to the DalvoVexCodeMap constructor by position. As a result, an absent key and an explicit
 * null both arrive there as null. toJson writes all eight keys in the same order as the options
 * list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DalvoVexCodeMapJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DalvoVexCodeMap>() {
    /**
     * A name's position in this list is the index selectName returns. The constructor call below
     * passes its arguments in the same order, so the two must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("DZ", "DJ", "BY", "ESPORT",
        "SP", "CP", "LIVE", "QP")

    /**
     * Only the "DZ" label is passed, yet this adapter reads and writes every key. A boolean or a
     * nested object where a string is expected makes the read fail.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "DZ")

    override fun fromJson(reader: JsonReader): DalvoVexCodeMap {
        var dZ: String? = null
        var dj: String? = null
        var bY: String? = null
        var eSPORT: String? = null
        var sP: String? = null
        var cP: String? = null
        var lIVE: String? = null
        var qP: String? = null
        reader.beginObject()
        // Each branch assigns unconditionally, so a key repeated in one object keeps only its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    dZ = this.nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    dj = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    bY = this.nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    eSPORT = this.nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    sP = this.nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    cP = this.nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    lIVE = this.nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    qP = this.nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Arguments go by position, dZ through qP; an empty object {} produces eight nulls.
        return DalvoVexCodeMap(
            dZ,
            dj,
            bY,
            eSPORT,
            sP,
            cP,
            lIVE,
            qP
        )
    }

    override fun toJson(writer: JsonWriter, value_: DalvoVexCodeMap?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("DZ")
        this.nullableStringAdapter.toJson(writer, value_.DZ)
        writer.name("DJ")
        this.nullableStringAdapter.toJson(writer, value_.DJ)
        writer.name("BY")
        this.nullableStringAdapter.toJson(writer, value_.BY)
        writer.name("ESPORT")
        this.nullableStringAdapter.toJson(writer, value_.ESPORT)
        writer.name("SP")
        this.nullableStringAdapter.toJson(writer, value_.SP)
        writer.name("CP")
        this.nullableStringAdapter.toJson(writer, value_.CP)
        writer.name("LIVE")
        this.nullableStringAdapter.toJson(writer, value_.LIVE)
        writer.name("QP")
        this.nullableStringAdapter.toJson(writer, value_.QP)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(DalvoVexCodeMap)"
    }
}
