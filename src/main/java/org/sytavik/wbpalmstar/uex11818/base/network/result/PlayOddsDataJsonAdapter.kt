/*
 * Reads and writes PlayOddsData as a JSON object with the keys gameId, gameCode, playCate, play
 * and odds. Every property is nullable and has no default, so reading needs no mask and no null
 * checks. An absent or null key becomes null, unknown keys are skipped, and the constructor is
 * called directly. Writing emits all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlayOddsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PlayOddsData>() {

    private val options: JsonReader.Options = JsonReader.Options.of("gameId", "gameCode", "playCate", "play", "odds")

    /**
     * javaObjectType requests the boxed Long, so the adapter can return and accept null.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "gameId")

    /**
     * This one string adapter serves gameCode, playCate and play.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "gameCode")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "odds")

    override fun fromJson(reader: JsonReader): PlayOddsData {
        var gameId: Long? = null
        var gameCode: String? = null
        var playCate: String? = null
        var play: String? = null
        var odds: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Branch numbers follow the key order in options, 0 for gameId through 4 for odds; a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> gameId = nullableLongAdapter.fromJson(reader)
                1 -> gameCode = nullableStringAdapter.fromJson(reader)
                2 -> playCate = nullableStringAdapter.fromJson(reader)
                3 -> play = nullableStringAdapter.fromJson(reader)
                4 -> odds = nullableDoubleAdapter.fromJson(reader)
                -1 -> {
                    // An unknown key's name and value are both consumed, so the loop continues at
                    // the next pair.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlayOddsData(
            gameId = gameId,
            gameCode = gameCode,
            playCate = playCate,
            play = play,
            odds = odds
        )
    }

    override fun toJson(writer: JsonWriter, value_: PlayOddsData?) {
        // Null input is refused; wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gameId")
        nullableLongAdapter.toJson(writer, value_.gameId)
        writer.name("gameCode")
        nullableStringAdapter.toJson(writer, value_.gameCode)
        writer.name("playCate")
        nullableStringAdapter.toJson(writer, value_.playCate)
        writer.name("play")
        nullableStringAdapter.toJson(writer, value_.play)
        writer.name("odds")
        nullableDoubleAdapter.toJson(writer, value_.odds)
        writer.endObject()
    }

    /**
     * 34 = 21 prefix characters + 12 for the type name + 1 for the parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PlayOddsData").append(')')
    }
}
