/*
 * Converts the jackpot notification object between JSON and TimelineOutput.JackpotNotifyData using
 * Moshi. fromJson reads the object's keys one pass at a time, matches each against the options
 * table by index, and decodes the value with one of three child adapters taken from the Moshi
 * instance at construction. toJson writes the same four keys in a fixed order. gameId and turnNum
 * go through the constructor, while createTime and winners are assigned afterwards only when their
 * key was present.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class TimelineOutput_JackpotNotifyDataJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.JackpotNotifyData>() {
    /**
     * The order here fixes the indexes that selectName returns: gameId 0, turnNum 1, createTime 2,
     * winners 3. Reordering these names means renumbering the when branches too.
     */
    private val options = JsonReader.Options.of("gameId", "turnNum", "createTime", "winners")
    /**
     * Shared by gameId and createTime. The boxed Long type lets a JSON null decode to null instead
     * of failing.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
        "gameId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "turnNum")

    private val nullableListOfJackpotWinnerDataAdapter: JsonAdapter<List<TimelineOutput.JackpotWinnerData>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            TimelineOutput.JackpotWinnerData::class.java), emptySet(), "winners")

    override fun fromJson(reader: JsonReader): TimelineOutput.JackpotNotifyData {
        var gameId: Long? = null
        var turnNum: String? = null
        var createTime: Long? = null
        // The set flags tell an absent key from an explicit null. An absent key leaves the
        // property as the object initialised it, while a null overwrites it with null.
        var createTime_set = false
        var winners: List<TimelineOutput.JackpotWinnerData>? = null
        var winners_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> gameId = nullableLongAdapter.fromJson(reader)
                1 -> turnNum = nullableStringAdapter.fromJson(reader)
                2 -> {
                    createTime = nullableLongAdapter.fromJson(reader)
                    createTime_set = true
                }
                3 -> {
                    winners = nullableListOfJackpotWinnerDataAdapter.fromJson(reader)
                    winners_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TimelineOutput.JackpotNotifyData(
            gameId = gameId,
            turnNum = turnNum
        ).apply {
            if (createTime_set) {
                this.createTime = createTime
            }
            if (winners_set) {
                this.winners = winners
            }
        }
    }

    /**
     * Every key is written even when its value is null. Whether such a pair appears in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.JackpotNotifyData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gameId")
        nullableLongAdapter.toJson(writer, value_.gameId)
        writer.name("turnNum")
        nullableStringAdapter.toJson(writer, value_.turnNum)
        writer.name("createTime")
        nullableLongAdapter.toJson(writer, value_.createTime)
        writer.name("winners")
        nullableListOfJackpotWinnerDataAdapter.toJson(writer, value_.winners)
        writer.endObject()
    }

    override fun toString(): String = buildString(54) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.JackpotNotifyData")
            append(')')
        }
}
