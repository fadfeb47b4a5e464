/*
 * Converts ChatPlanPushOutput to and from a JSON object with eight fixed keys, using Moshi.
 * fromJson matches each key against the options table and decodes its value with one of three
 * delegate adapters into a local variable. It then copies those locals onto a freshly constructed
 * object, so any absent key keeps that object's default. toJson writes the same eight keys in the
 * same order. The delegates are looked up once, in the constructor, from the supplied Moshi and
 * are reused on every call.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ChatPlanPushOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChatPlanPushOutput>() {
    /**
     * The position of each key here is the index selectName returns below. Reordering or inserting
     * a key without renumbering the when branches would send values to the wrong field.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "gameId", "play", "playCate", "gameName", "playName", "playCateName", "lotteryProjects",
        "minMoney")

    /**
     * One String adapter serves all six string keys, not only gameId.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java,
                emptySet(), "gameId")

    /**
     * Decodes the whole array, handing each element to whatever adapter Moshi resolves for
     * LotteryProject.
     */
    private val arrayListOfLotteryProjectAdapter: JsonAdapter<ArrayList<LotteryProject>> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java,
                LotteryProject::class.java), emptySet(), "lotteryProjects")

    /**
     * Looked up with the primitive double type rather than java.lang.Double.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "minMoney")

    /**
     * Capacity 40 is exactly 21 + 18 + 1 characters of the result, so the builder never grows.
     */
    override fun toString(): String = StringBuilder(40).append("GeneratedJsonAdapter(")
        .append("ChatPlanPushOutput").append(')').toString()

    override fun fromJson(reader: JsonReader): ChatPlanPushOutput {
        var gameId: String? = null
        var play: String? = null
        var playCate: String? = null
        var gameName: String? = null
        var playName: String? = null
        var playCateName: String? = null
        var lotteryProjects: ArrayList<LotteryProject>? = null
        var minMoney: Double? = null
        // beginObject fails unless the next token opens an object, so a top-level array or null is
        // rejected here.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null from the delegate becomes the exception built by Util.unexpectedNull,
                // naming the key, instead of a null stored on a field. If a key repeats, the later
                // value overwrites the earlier one.
                0 -> gameId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameId",
                        "gameId", reader)
                1 -> play = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("play",
                        "play", reader)
                2 -> playCate = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("playCate", "playCate", reader)
                3 -> gameName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("gameName", "gameName", reader)
                4 -> playName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("playName", "playName", reader)
                5 -> playCateName = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("playCateName", "playCateName", reader)
                6 -> lotteryProjects = arrayListOfLotteryProjectAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("lotteryProjects", "lotteryProjects", reader)
                7 -> minMoney = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minMoney",
                        "minMoney", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName has already consumed the unmatched key, so this discards the value
                    // that follows it, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The elvis operator keeps the constructor default for every absent key. For example,
        // {"gameId":"g1"} sets only gameId to "g1", and the other seven fields stay as
        // ChatPlanPushOutput() set them.
        return ChatPlanPushOutput().apply {
            this.gameId = gameId ?: this.gameId
            this.play = play ?: this.play
            this.playCate = playCate ?: this.playCate
            this.gameName = gameName ?: this.gameName
            this.playName = playName ?: this.playName
            this.playCateName = playCateName ?: this.playCateName
            this.lotteryProjects = lotteryProjects ?: this.lotteryProjects
            this.minMoney = minMoney ?: this.minMoney
        }
    }

    /**
     * A null object throws rather than being written as JSON null. Wrapping the adapter with
     * nullSafe() writes null instead.
     */
    override fun toJson(writer: JsonWriter, value_: ChatPlanPushOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every call writes all eight keys, in the same order as the options table.
        writer.beginObject()
        writer.name("gameId")
        stringAdapter.toJson(writer, value_.gameId)
        writer.name("play")
        stringAdapter.toJson(writer, value_.play)
        writer.name("playCate")
        stringAdapter.toJson(writer, value_.playCate)
        writer.name("gameName")
        stringAdapter.toJson(writer, value_.gameName)
        writer.name("playName")
        stringAdapter.toJson(writer, value_.playName)
        writer.name("playCateName")
        stringAdapter.toJson(writer, value_.playCateName)
        writer.name("lotteryProjects")
        arrayListOfLotteryProjectAdapter.toJson(writer, value_.lotteryProjects)
        writer.name("minMoney")
        doubleAdapter.toJson(writer, value_.minMoney)
        writer.endObject()
    }
}
