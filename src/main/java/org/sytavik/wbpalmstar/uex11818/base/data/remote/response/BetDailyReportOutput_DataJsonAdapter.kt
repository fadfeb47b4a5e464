/*
 * Maps one BetDailyReportOutput.Data row to and from JSON with the keys gameId, gameName,
 * rewardRebate, rebateMoney, totalMoney and count. Four nullable adapters cover the six keys: a
 * Long adapter for gameId, a String adapter for gameName, one Double adapter shared by
 * rewardRebate, rebateMoney and totalMoney, and an Int adapter for count. fromJson reads keys in
 * any order and skips unknown ones. It overwrites, on a fresh Data(), only the properties whose
 * keys appeared. toJson writes all six keys in the order of the options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BetDailyReportOutput_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetDailyReportOutput.Data>() {
    /**
     * selectName maps these names to indexes 0 to 5 in this order, and the when branches in
     * fromJson rely on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gameId", "gameName",
        "rewardRebate", "rebateMoney", "totalMoney", "count")

    /**
     * Because gameId is read as a Long, it accepts whole numbers wider than Int, for example
     * 3000000000, but a fractional value such as 7.5 fails.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
        setOf(), "gameId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        setOf(), "gameName")
    /**
     * The Double adapter also accepts integer JSON numbers, so "totalMoney": 100 reads as 100.0.
     * This one instance parses all three of rewardRebate, rebateMoney and totalMoney.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        setOf(), "rewardRebate")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        setOf(), "count")

    override fun fromJson(reader: JsonReader): BetDailyReportOutput.Data {
        var gameId: Long? = null
        var gameName: String? = null
        var rewardRebate: Double? = null
        var rebateMoney: Double? = null
        var totalMoney: Double? = null
        var count: Int? = null
        // A key given as null sets its property to null, while a missing key leaves the value that
        // Data() started with.
        var gameId_set = false
        var gameName_set = false
        var rewardRebate_set = false
        var rebateMoney_set = false
        var totalMoney_set = false
        var count_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value replaces the earlier one, because each
            // branch assigns unconditionally.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    gameId = this.nullableLongAdapter.fromJson(reader)
                    gameId_set = true
                }
                1 -> {
                    gameName = this.nullableStringAdapter.fromJson(reader)
                    gameName_set = true
                }
                2 -> {
                    rewardRebate = this.nullableDoubleAdapter.fromJson(reader)
                    rewardRebate_set = true
                }
                3 -> {
                    rebateMoney = this.nullableDoubleAdapter.fromJson(reader)
                    rebateMoney_set = true
                }
                4 -> {
                    totalMoney = this.nullableDoubleAdapter.fromJson(reader)
                    totalMoney_set = true
                }
                5 -> {
                    count = this.nullableIntAdapter.fromJson(reader)
                    count_set = true
                }
            }
        }
        reader.endObject()
        val result = BetDailyReportOutput.Data()
        if (gameId_set) {
            result.gameId = gameId
        }
        if (gameName_set) {
            result.gameName = gameName
        }
        if (rewardRebate_set) {
            result.rewardRebate = rewardRebate
        }
        if (rebateMoney_set) {
            result.rebateMoney = rebateMoney
        }
        if (totalMoney_set) {
            result.totalMoney = totalMoney
        }
        if (count_set) {
            result.count = count
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: BetDailyReportOutput.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output key order is fixed and does not depend on the order in which the values were
        // read.
        writer.beginObject()
        writer.name("gameId")
        this.nullableLongAdapter.toJson(writer, value_.gameId)
        writer.name("gameName")
        this.nullableStringAdapter.toJson(writer, value_.gameName)
        writer.name("rewardRebate")
        this.nullableDoubleAdapter.toJson(writer, value_.rewardRebate)
        writer.name("rebateMoney")
        this.nullableDoubleAdapter.toJson(writer, value_.rebateMoney)
        writer.name("totalMoney")
        this.nullableDoubleAdapter.toJson(writer, value_.totalMoney)
        writer.name("count")
        this.nullableIntAdapter.toJson(writer, value_.count)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BetDailyReportOutput.Data)"
    }
}
