/*
 * Converts one JSON object with six String fields to and from GameJackpotMoney, the value type of
 * the map in GameAllJackpotMoneyOutput. All six fields share one nullable String adapter. Because
 * JsonReader.nextString also accepts numbers, numeric JSON values are kept in their string form
 * and are written back as quoted strings. As in the other no-argument models, reading happens
 * first and assignment happens afterwards, only for names that appeared.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GameAllJackpotMoneyOutput_GameJackpotMoneyJsonAdapter(moshi: Moshi) :
        JsonAdapter<GameAllJackpotMoneyOutput.GameJackpotMoney>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gameId",
            "gameCode",
            "turnNum",
            "platformId",
            "money",
            "gameName")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "gameId")

    /**
     * 64 is 21 for the prefix, 42 for the nested type name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(64) {
        append("GeneratedJsonAdapter(")
        append("GameAllJackpotMoneyOutput.GameJackpotMoney")
        append(')')
    }

    override
    /**
     * Locals are filled during the loop and applied afterwards, so the object is never left
     * half-populated if reading throws partway.
     */
    fun fromJson(reader: JsonReader): GameAllJackpotMoneyOutput.GameJackpotMoney {
        var gameId: String? = null
        var gameCode: String? = null
        var turnNum: String? = null
        var platformId: String? = null
        var money: String? = null
        var gameName: String? = null
        // These flags let a JSON null overwrite a field while an absent name leaves the
        // constructor's value in place.
        var gameIdSet = false
        var gameCodeSet = false
        var turnNumSet = false
        var platformIdSet = false
        var moneySet = false
        var gameNameSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // The returned index follows the options order, gameId being 0 and gameName 5; unknown
            // names return -1.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value of an unknown name is skipped in full, so extra fields the server
                    // adds do not break parsing.
                    reader.skipValue()
                }
                0 -> {
                    gameId = nullableStringAdapter.fromJson(reader)
                    gameIdSet = true
                }
                1 -> {
                    gameCode = nullableStringAdapter.fromJson(reader)
                    gameCodeSet = true
                }
                2 -> {
                    turnNum = nullableStringAdapter.fromJson(reader)
                    turnNumSet = true
                }
                3 -> {
                    platformId = nullableStringAdapter.fromJson(reader)
                    platformIdSet = true
                }
                4 -> {
                    // A JSON number such as 12.5 is accepted here and stored as "12.5"; toJson
                    // later writes it as the quoted string "12.5".
                    money = nullableStringAdapter.fromJson(reader)
                    moneySet = true
                }
                5 -> {
                    gameName = nullableStringAdapter.fromJson(reader)
                    gameNameSet = true
                }
            }
        }
        reader.endObject()
        // Uses the no-argument constructor; only names that appeared are assigned, so absent ones
        // keep its values.
        return GameAllJackpotMoneyOutput.GameJackpotMoney().apply {
            if (gameIdSet) {
                this.gameId = gameId
            }
            if (gameCodeSet) {
                this.gameCode = gameCode
            }
            if (turnNumSet) {
                this.turnNum = turnNum
            }
            if (platformIdSet) {
                this.platformId = platformId
            }
            if (moneySet) {
                this.money = money
            }
            if (gameNameSet) {
                this.gameName = gameName
            }
        }
    }

    /**
     * Throws instead of writing JSON null; a nullable list or map of these needs the adapter
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: GameAllJackpotMoneyOutput.GameJackpotMoney?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All six names are written in options order, nulls included; whether null pairs are
        // emitted depends on the writer's serializeNulls setting.
        writer.name("gameId")
        nullableStringAdapter.toJson(writer, value_.gameId)
        writer.name("gameCode")
        nullableStringAdapter.toJson(writer, value_.gameCode)
        writer.name("turnNum")
        nullableStringAdapter.toJson(writer, value_.turnNum)
        writer.name("platformId")
        nullableStringAdapter.toJson(writer, value_.platformId)
        writer.name("money")
        nullableStringAdapter.toJson(writer, value_.money)
        writer.name("gameName")
        nullableStringAdapter.toJson(writer, value_.gameName)
        writer.endObject()
    }
}
