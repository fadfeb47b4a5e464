/*
 * Reads and writes CasinoLobbyGameTablesResponse as a JSON object with the keys "t", "code",
 * "success", "msg" and "total". The constructor builds one Moshi adapter per value type, and both
 * directions share them. fromJson walks the object once and matches each key by its index in the
 * options table. It builds the response from "t", then overwrites each of the other four
 * properties only when its key appeared. toJson always writes all five keys in one fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CasinoLobbyGameTablesResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CasinoLobbyGameTablesResponse>() {

    /**
     * The position of each name here is the index that selectName returns, so the when branches in
     * fromJson depend on this order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("t", "code", "success", "msg", "total")

    /**
     * The last argument is the property name that Moshi puts in error messages, not the JSON key,
     * which is why the Boolean adapter gets "isSuccess" while the key is "success".
     */
    private val nullableCasinoLobbyGameTablesDataAdapter:
            JsonAdapter<CasinoLobbyGameTablesData?> =
        moshi.adapter(
            CasinoLobbyGameTablesData::class.java,
            emptySet(),
            "t"
        )

    /**
     * Shared by both "code" and "total".
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.javaPrimitiveType!!,
            emptySet(),
            "code"
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.javaPrimitiveType!!,
            emptySet(),
            "isSuccess"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "message"
        )

    override fun fromJson(
        reader: JsonReader
    ): CasinoLobbyGameTablesResponse {

        reader.beginObject()

        // Each local stays null until its key is read, so null after the loop means the key was
        // absent.
        var t: CasinoLobbyGameTablesData? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Only "t" accepts a JSON null; the other four branches throw on one.
                    t = nullableCasinoLobbyGameTablesDataAdapter.fromJson(reader)
                }

                1 -> {
                    // A JSON null here throws a JsonDataException naming both "code" and the key,
                    // rather than storing null.
                    code = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "code",
                            "code",
                            reader
                        )
                }

                2 -> {
                    isSuccess = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "isSuccess",
                            "success",
                            reader
                        )
                }

                3 -> {
                    message = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "message",
                            "msg",
                            reader
                        )
                }

                4 -> {
                    total = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "total",
                            "total",
                            reader
                        )
                }

                -1 -> {
                    // selectName returns -1 for any unlisted key, and both the name and its value
                    // must be skipped to keep the reader aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // For an absent key, the elvis operator writes the property's current value back, so the
        // constructor's default survives.
        return CasinoLobbyGameTablesResponse(t = t).apply {
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CasinoLobbyGameTablesResponse?
    ) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()

        writer.name("t")
        nullableCasinoLobbyGameTablesDataAdapter.toJson(
            writer,
            value_.t
        )

        writer.name("code")
        intAdapter.toJson(
            writer,
            value_.code
        )

        writer.name("success")
        booleanAdapter.toJson(
            writer,
            value_.isSuccess
        )

        writer.name("msg")
        stringAdapter.toJson(
            writer,
            value_.message
        )

        writer.name("total")
        intAdapter.toJson(
            writer,
            value_.total
        )

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" +
                "CasinoLobbyGameTablesResponse" +
                ")"
    }
}
