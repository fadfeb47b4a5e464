/*
 * Reads and writes UserWdActivityOutput.UserActivity as a flat JSON object with an activityId
 * number and five text fields. fromJson reads each known key into a local and records that it was
 * seen. Afterward it creates an empty UserActivity and copies over only the recorded values.
 * toJson writes all six keys in a fixed order. betMoney and nowBetMoney are text here, so a JSON
 * number in those keys is handed to the string adapter rather than to a numeric one.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserWdActivityOutput_UserActivityJsonAdapter(moshi: Moshi) :
        JsonAdapter<UserWdActivityOutput.UserActivity>() {
    /**
     * The list order sets the indexes that selectName returns: activityId 0, activityName 1,
     * activityDesc 2, betMoney 3, nowBetMoney 4, firmNames 5. The when branches in fromJson must
     * keep this numbering.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("activityId", "activityName",
            "activityDesc", "betMoney", "nowBetMoney", "firmNames")

    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "activityId")

    /**
     * This one adapter serves all five text properties, in both fromJson and toJson. The name it
     * was created with is not tied to any single key.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "activityName")

    /**
     * 55 is the exact length: 21 for the prefix with its parenthesis, 33 for the dotted class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("UserWdActivityOutput.UserActivity").append(')') }

    override fun fromJson(reader: JsonReader): UserWdActivityOutput.UserActivity {
        var activityId: Long? = null
        var activityName: String? = null
        var activityDesc: String? = null
        var betMoney: String? = null
        var nowBetMoney: String? = null
        var firmNames: String? = null
        var activityIdSet = false
        var activityNameSet = false
        var activityDescSet = false
        var betMoneySet = false
        var nowBetMoneySet = false
        var firmNamesSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Given {"activityId":7,"firmNames":null,"extra":true}, activityId becomes 7 and
            // firmNames is marked set with null. extra returns -1, so its name and value are
            // skipped. The other four fields stay unset.
            when (reader.selectName(options)) {
                0 -> {
                    activityId = nullableLongAdapter.fromJson(reader)
                    activityIdSet = true
                }
                1 -> {
                    activityName = nullableStringAdapter.fromJson(reader)
                    activityNameSet = true
                }
                2 -> {
                    activityDesc = nullableStringAdapter.fromJson(reader)
                    activityDescSet = true
                }
                3 -> {
                    betMoney = nullableStringAdapter.fromJson(reader)
                    betMoneySet = true
                }
                4 -> {
                    nowBetMoney = nullableStringAdapter.fromJson(reader)
                    nowBetMoneySet = true
                }
                5 -> {
                    firmNames = nullableStringAdapter.fromJson(reader)
                    firmNamesSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Each property is assigned only if its flag is true. A key that was absent keeps whatever
        // value the no-argument constructor gave it.
        val result = UserWdActivityOutput.UserActivity(
        )
        if (activityIdSet) {
            result.activityId = activityId
        }
        if (activityNameSet) {
            result.activityName = activityName
        }
        if (activityDescSet) {
            result.activityDesc = activityDesc
        }
        if (betMoneySet) {
            result.betMoney = betMoney
        }
        if (nowBetMoneySet) {
            result.nowBetMoney = nowBetMoney
        }
        if (firmNamesSet) {
            result.firmNames = firmNames
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UserWdActivityOutput.UserActivity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null activityId or text field is still named and passed to its adapter. Whether it
        // appears as null in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("activityId")
        nullableLongAdapter.toJson(writer, value_.activityId)
        writer.name("activityName")
        nullableStringAdapter.toJson(writer, value_.activityName)
        writer.name("activityDesc")
        nullableStringAdapter.toJson(writer, value_.activityDesc)
        writer.name("betMoney")
        nullableStringAdapter.toJson(writer, value_.betMoney)
        writer.name("nowBetMoney")
        nullableStringAdapter.toJson(writer, value_.nowBetMoney)
        writer.name("firmNames")
        nullableStringAdapter.toJson(writer, value_.firmNames)
        writer.endObject()
    }
}
