/*
 * Converts JSON objects to and from CasinoLobbyGameTablesData with Moshi, handling two list-valued
 * fields. fromJson reads each known key into a nullable local through a list adapter built from a
 * parameterized List type. It skips any other key and constructs the result after the object
 * closes. toJson writes both names back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.collections.emptySet

class CasinoLobbyGameTablesDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CasinoLobbyGameTablesData>() {
    private val options: JsonReader.Options = JsonReader.Options.of("liveGamingTables",
            "liveGamingTableResults")

    /**
     * Types.newParameterizedType keeps the element type, so Moshi decodes each element as
     * CasinoLobbyGamingTableData.
     */
    private val liveGamingTablesAdapter: JsonAdapter<List<CasinoLobbyGamingTableData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CasinoLobbyGamingTableData::class.java), emptySet(), "liveGamingTables")

    private val liveGamingTableResultsAdapter: JsonAdapter<List<CasinoLobbyGamingTableResultData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CasinoLobbyGamingTableResultData::class.java), emptySet(), "liveGamingTableResults")

    override fun fromJson(reader: JsonReader): CasinoLobbyGameTablesData {
        reader.beginObject()
        var liveGamingTables: List<CasinoLobbyGamingTableData>? = null
        var liveGamingTableResults: List<CasinoLobbyGamingTableResultData>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // There is no null check here: an absent key or a JSON null leaves the list null,
                // and it is passed to the constructor as is.
                0 -> liveGamingTables = liveGamingTablesAdapter.fromJson(reader)
                1 -> liveGamingTableResults =
                    liveGamingTableResultsAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return CasinoLobbyGameTablesData(
            liveGamingTables = liveGamingTables,
            liveGamingTableResults = liveGamingTableResults
        )
    }

    override fun toJson(writer: JsonWriter, value_: CasinoLobbyGameTablesData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("liveGamingTables")
        liveGamingTablesAdapter.toJson(writer, value_.liveGamingTables)
        writer.name("liveGamingTableResults")
        liveGamingTableResultsAdapter.toJson(writer,
                value_.liveGamingTableResults)
        writer.endObject()
    }

    /**
     * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
            append("GeneratedJsonAdapter(").append("CasinoLobbyGameTablesData").append(')') }
}
