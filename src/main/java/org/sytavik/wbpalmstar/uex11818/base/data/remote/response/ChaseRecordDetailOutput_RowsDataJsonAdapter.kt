/*
 * Converts between JSON objects and ChaseRecordDetailOutput.RowsData instances using Moshi's
 * streaming reader and writer. The constructor asks the shared Moshi instance for one delegate
 * adapter per value type, and both directions send each property through those delegates in a
 * fixed order. Reading has two phases. While scanning the object it collects values and a presence
 * flag for each key, then copies them onto a new RowsData once the closing brace is consumed.
 * Writing emits all fifteen keys in the same order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ChaseRecordDetailOutput_RowsDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChaseRecordDetailOutput.RowsData>() {
    /**
     * The when branches in fromJson depend on this index order: selectName returns 0 for "id", 14
     * for "userBets" and -1 for any name not listed. Inserting or reordering a key means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "orderNo",
            "gameId", "gameName", "playCate", "play", "playName", "playCateName", "num",
            "betInfo", "addTime", "totalMoney", "stopWin", "status", "userBets")

    /**
     * Int's javaObjectType is the boxed Integer, so this adapter reads and writes JSON null. It is
     * shared by id, gameId, num, stopWin and status, and the "id" argument only labels it.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "orderNo")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "addTime")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "totalMoney")

    /**
     * Built from a List<ChaseBets> parameterized type, so Moshi supplies a collection adapter that
     * hands each element to the ChaseRecordDetailOutput.ChaseBets adapter. A JSON null yields a
     * null list, not an empty one.
     */
    private val nullableMutableListOfChaseBetsAdapter:
            JsonAdapter<MutableList<ChaseRecordDetailOutput.ChaseBets>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            ChaseRecordDetailOutput.ChaseBets::class.java), emptySet(), "userBets")

    @Suppress("WARNINGS")
    override fun fromJson(reader: JsonReader): ChaseRecordDetailOutput.RowsData {
        var id: Int? = null
        var orderNo: String? = null
        var gameId: Int? = null
        var gameName: String? = null
        var playCate: String? = null
        var play: String? = null
        var playName: String? = null
        var playCateName: String? = null
        var num: Int? = null
        var betInfo: String? = null
        var addTime: Long? = null
        var totalMoney: Double? = null
        var stopWin: Int? = null
        var status: Int? = null
        var userBets: MutableList<ChaseRecordDetailOutput.ChaseBets>? = null
        // Each flag records whether its key appeared at all. This separates an absent key from one
        // explicitly set to null, since both leave the value variable null.
        var `id$p`: Boolean = false
        var `odrderNo$p`: Boolean = false
        var `gameId$p`: Boolean = false
        var `gameName$p`: Boolean = false
        var `playCate$p`: Boolean = false
        var `play$p`: Boolean = false
        var `playName$p`: Boolean = false
        var `playCateName$p`: Boolean = false
        var `num$p`: Boolean = false
        var `betInfo$p`: Boolean = false
        var `addTime$p`: Boolean = false
        var `totalMoney$p`: Boolean = false
        var `stopWin$p`: Boolean = false
        var `status$p`: Boolean = false
        var `userBets$p`: Boolean = false
        // Throws if the next token does not start an object, so an array or primitive here fails
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order. If a key repeats, the later value replaces the earlier
            // one and its flag stays true. A value of the wrong kind, such as text where an Int is
            // expected, makes the delegate throw and aborts the whole read.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    `id$p` = true
                }
                1 -> {
                    orderNo = nullableStringAdapter.fromJson(reader)
                    `odrderNo$p` = true
                }
                2 -> {
                    gameId = nullableIntAdapter.fromJson(reader)
                    `gameId$p` = true
                }
                3 -> {
                    gameName = nullableStringAdapter.fromJson(reader)
                    `gameName$p` = true
                }
                4 -> {
                    playCate = nullableStringAdapter.fromJson(reader)
                    `playCate$p` = true
                }
                5 -> {
                    play = nullableStringAdapter.fromJson(reader)
                    `play$p` = true
                }
                6 -> {
                    playName = nullableStringAdapter.fromJson(reader)
                    `playName$p` = true
                }
                7 -> {
                    playCateName = nullableStringAdapter.fromJson(reader)
                    `playCateName$p` = true
                }
                8 -> {
                    num = nullableIntAdapter.fromJson(reader)
                    `num$p` = true
                }
                9 -> {
                    betInfo = nullableStringAdapter.fromJson(reader)
                    `betInfo$p` = true
                }
                10 -> {
                    addTime = nullableLongAdapter.fromJson(reader)
                    `addTime$p` = true
                }
                11 -> {
                    totalMoney = nullableDoubleAdapter.fromJson(reader)
                    `totalMoney$p` = true
                }
                12 -> {
                    stopWin = nullableIntAdapter.fromJson(reader)
                    `stopWin$p` = true
                }
                13 -> {
                    status = nullableIntAdapter.fromJson(reader)
                    `status$p` = true
                }
                14 -> {
                    userBets = nullableMutableListOfChaseBetsAdapter.fromJson(reader)
                    `userBets$p` = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skips the complete value, including any nested object or array, so unknown
                    // keys of any shape are tolerated.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader sits just after this object, where an enclosing
        // list adapter continues with the next element.
        reader.endObject()
        // Properties are assigned after construction, so RowsData must have a no-argument
        // constructor and mutable properties.
        val result = ChaseRecordDetailOutput.RowsData()
        // Only keys seen in the input overwrite the defaults. With {"id":null}, id becomes null;
        // with {}, id keeps whatever RowsData's constructor set.
        if (`id$p`) {
            result.id = id
        }
        if (`odrderNo$p`) {
            result.orderNo = orderNo
        }
        if (`gameId$p`) {
            result.gameId = gameId
        }
        if (`gameName$p`) {
            result.gameName = gameName
        }
        if (`playCate$p`) {
            result.playCate = playCate
        }
        if (`play$p`) {
            result.play = play
        }
        if (`playName$p`) {
            result.playName = playName
        }
        if (`playCateName$p`) {
            result.playCateName = playCateName
        }
        if (`num$p`) {
            result.num = num
        }
        if (`betInfo$p`) {
            result.betInfo = betInfo
        }
        if (`addTime$p`) {
            result.addTime = addTime
        }
        if (`totalMoney$p`) {
            result.totalMoney = totalMoney
        }
        if (`stopWin$p`) {
            result.stopWin = stopWin
        }
        if (`status$p`) {
            result.status = status
        }
        if (`userBets$p`) {
            result.userBets = userBets
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ChaseRecordDetailOutput.RowsData?) {
        // The adapter does not accept a null root itself; callers writing possibly null values
        // wrap it with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are passed to the delegates as null, so the writer's serializeNulls
        // setting decides whether such keys appear as null or are dropped.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value.orderNo)
        writer.name("gameId")
        nullableIntAdapter.toJson(writer, value.gameId)
        writer.name("gameName")
        nullableStringAdapter.toJson(writer, value.gameName)
        writer.name("playCate")
        nullableStringAdapter.toJson(writer, value.playCate)
        writer.name("play")
        nullableStringAdapter.toJson(writer, value.play)
        writer.name("playName")
        nullableStringAdapter.toJson(writer, value.playName)
        writer.name("playCateName")
        nullableStringAdapter.toJson(writer, value.playCateName)
        writer.name("num")
        nullableIntAdapter.toJson(writer, value.num)
        writer.name("betInfo")
        nullableStringAdapter.toJson(writer, value.betInfo)
        writer.name("addTime")
        nullableLongAdapter.toJson(writer, value.addTime)
        writer.name("totalMoney")
        nullableDoubleAdapter.toJson(writer, value.totalMoney)
        writer.name("stopWin")
        nullableIntAdapter.toJson(writer, value.stopWin)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.name("userBets")
        nullableMutableListOfChaseBetsAdapter.toJson(writer, value.userBets)
        writer.endObject()
    }

    /**
     * The capacity 54 is the exact output length: 21 for "GeneratedJsonAdapter(", 32 for
     * "ChaseRecordDetailOutput.RowsData" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(54) {
        append("GeneratedJsonAdapter(").append("ChaseRecordDetailOutput.RowsData")
        append(')')
    }
}
