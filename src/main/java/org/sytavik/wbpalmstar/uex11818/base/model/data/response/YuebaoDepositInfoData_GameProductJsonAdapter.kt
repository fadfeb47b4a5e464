/*
 * Converts between JSON objects and YuebaoDepositInfoData.GameProduct, whose eight properties are
 * all nullable strings. Reading walks the object's keys against a name table and decodes each
 * value with a single String adapter. It sets one mask bit per key seen and copies only those
 * values onto a new GameProduct(), so missing keys keep the defaults of the no-argument
 * constructor. Writing emits all eight names in table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.GameProduct

class YuebaoDepositInfoData_GameProductJsonAdapter(moshi: Moshi) : JsonAdapter<GameProduct>() {
    /**
     * Index order here drives both the when branches and the mask bits in fromJson, so any change
     * must be made in all three places together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "platformId",
        "type",
        "firmType",
        "firmCode",
        "gameId",
        "cateCode",
        "showMainClass",
    )

    /**
     * Shared by all eight properties; a JSON null reads as Kotlin null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): GameProduct {
        reader.beginObject()

        var id: String? = null
        var platformId: String? = null
        var type: String? = null
        var firmType: String? = null
        var firmCode: String? = null
        var gameId: String? = null
        var cateCode: String? = null
        var showMainClass: String? = null

        // Bits 0x1 to 0x80 mark keys that were present, which lets an explicit null be told apart
        // from an absent key.
        var mask0 = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }

                1 -> {
                    platformId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }

                2 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4
                }

                3 -> {
                    firmType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8
                }

                4 -> {
                    firmCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10
                }

                5 -> {
                    gameId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20
                }

                6 -> {
                    cateCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40
                }

                7 -> {
                    showMainClass = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x80
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The unmatched name was left unconsumed by selectName and is skipped just
                    // above; this discards its value, whatever its nesting.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"gameId":"7","type":null} sets bits 0x20 and 0x4, so mask0 is 0x24; gameId is
        // "7", type is set to null, and the six other properties keep their defaults.
        val result = GameProduct()
        if ((mask0 and 0x1) != 0) result.id = id
        if ((mask0 and 0x2) != 0) result.platformId = platformId
        if ((mask0 and 0x4) != 0) result.type = type
        if ((mask0 and 0x8) != 0) result.firmType = firmType
        if ((mask0 and 0x10) != 0) result.firmCode = firmCode
        if ((mask0 and 0x20) != 0) result.gameId = gameId
        if ((mask0 and 0x40) != 0) result.cateCode = cateCode
        if ((mask0 and 0x80) != 0) result.showMainClass = showMainClass

        return result
    }

    /**
     * Rejects a null value with a NullPointerException; wrapping the adapter with nullSafe() is
     * the way to accept null.
     */
    override fun toJson(writer: JsonWriter, value_: GameProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("platformId")
        nullableStringAdapter.toJson(writer, value_.platformId)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("firmType")
        nullableStringAdapter.toJson(writer, value_.firmType)
        writer.name("firmCode")
        nullableStringAdapter.toJson(writer, value_.firmCode)
        writer.name("gameId")
        nullableStringAdapter.toJson(writer, value_.gameId)
        writer.name("cateCode")
        nullableStringAdapter.toJson(writer, value_.cateCode)
        writer.name("showMainClass")
        nullableStringAdapter.toJson(writer, value_.showMainClass)
        writer.endObject()
    }

    /**
     * Names the handled model type when the adapter is printed.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("YuebaoDepositInfoData.GameProduct").append(')')
    }
}
