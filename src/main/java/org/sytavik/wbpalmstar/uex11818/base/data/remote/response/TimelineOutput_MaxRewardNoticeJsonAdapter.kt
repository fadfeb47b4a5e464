/*
 * Converts TimelineOutput.MaxRewardNotice, which has eight string properties, between JSON and
 * objects with Moshi, and all eight keys share one string adapter. Decoding treats each key as
 * optional but non-nullable. A present key must carry a string, and an explicit null raises a
 * JsonDataException naming the field. An absent key leaves the default that the no-argument
 * constructor gave the property. Encoding writes all eight keys in the fixed order of the options
 * table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TimelineOutput_MaxRewardNoticeJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.MaxRewardNotice>() {
    private val options = JsonReader.Options.of("gameCode", "gameName", "playName", "playCate", "play", "turnNum",
            "totalBetAmount", "closeTime")
    /**
     * Typed non-null, but its fromJson result is still checked with the elvis operator after every
     * read. Those checks turn a null result for a JSON null into an error that names the field.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "gameCode")

    override fun fromJson(reader: JsonReader): TimelineOutput.MaxRewardNotice {
        // Locals start null to mean not seen. A seen key can never leave them null, so null after
        // the loop means only that the key was absent.
        var gameCode: String? = null
        var gameName: String? = null
        var playName: String? = null
        var playCate: String? = null
        var play: String? = null
        var turnNum: String? = null
        var totalBetAmount: String? = null
        var closeTime: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Example: {"gameCode":null} stops here with an error, whereas {} reaches the end
                // of the loop and keeps the default gameCode.
                0 -> gameCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameCode", "gameCode", reader)
                1 -> gameName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameName", "gameName", reader)
                2 -> playName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playName", "playName", reader)
                3 -> playCate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("playCate", "playCate", reader)
                4 -> play = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("play", "play", reader)
                5 -> turnNum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("turnNum", "turnNum", reader)
                6 -> totalBetAmount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalBetAmount",
                    "totalBetAmount", reader)
                7 -> closeTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closeTime", "closeTime",
                    reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each elvis falls back to the value the constructor already set, so only keys present in
        // the JSON replace defaults. For {"play":"x"}, only play changes.
        return TimelineOutput.MaxRewardNotice().apply {
            this.gameCode = gameCode ?: this.gameCode
            this.gameName = gameName ?: this.gameName
            this.playName = playName ?: this.playName
            this.playCate = playCate ?: this.playCate
            this.play = play ?: this.play
            this.turnNum = turnNum ?: this.turnNum
            this.totalBetAmount = totalBetAmount ?: this.totalBetAmount
            this.closeTime = closeTime ?: this.closeTime
        }
    }

    override fun toJson(writer: JsonWriter, value_: TimelineOutput.MaxRewardNotice?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options-table order, whichever of them were present when the object
        // was read.
        writer.beginObject()
        writer.name("gameCode")
        stringAdapter.toJson(writer, value_.gameCode)
        writer.name("gameName")
        stringAdapter.toJson(writer, value_.gameName)
        writer.name("playName")
        stringAdapter.toJson(writer, value_.playName)
        writer.name("playCate")
        stringAdapter.toJson(writer, value_.playCate)
        writer.name("play")
        stringAdapter.toJson(writer, value_.play)
        writer.name("turnNum")
        stringAdapter.toJson(writer, value_.turnNum)
        writer.name("totalBetAmount")
        stringAdapter.toJson(writer, value_.totalBetAmount)
        writer.name("closeTime")
        stringAdapter.toJson(writer, value_.closeTime)
        writer.endObject()
    }

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.MaxRewardNotice")
            append(')')
        }
}
