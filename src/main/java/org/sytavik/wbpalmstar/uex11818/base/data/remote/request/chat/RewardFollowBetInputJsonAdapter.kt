/*
 * Converts a RewardFollowBetInput to and from a JSON object with six string keys. fromJson matches
 * each key by its position in options and keeps each value in a local variable, and for the five
 * nullable keys also records whether the key appeared. It then builds a default instance and
 * overwrites only the fields whose keys were read, so missing keys keep the class's own defaults.
 * toJson writes all six keys in a fixed order, ignoring any order they had on input.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RewardFollowBetInputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RewardFollowBetInput>() {
    /**
     * The position of each name here is the index selectName returns (userId 0 through userFk 5),
     * so changing this list means changing the matching when branches in fromJson too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "batchNo",
        "targetUserId", "targetBatchNo", "money", "userFk")

    /**
     * Non-null String adapter, used only for userId; the nullable adapter below serves the other
     * five keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "userId")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "batchNo")

    override fun fromJson(reader: JsonReader): RewardFollowBetInput {
        reader.beginObject()
        var userId: String? = null

        var batchNo: String? = null
        var isSetBatchNo = false

        var targetUserId: String? = null
        var isSetTargetUserId = false

        var targetBatchNo: String? = null
        var isSetTargetBatchNo = false

        var money: String? = null
        var isSetMoney = false

        var userFk: String? = null
        var isSetUserFk = false

        // Keys may come in any order and may repeat; a repeated key simply overwrites the earlier
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for userId fails the whole parse with a
                    // JsonDataException that names the path, while a missing userId key is allowed
                    // and keeps the default.
                    userId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userId",
                        "userId", reader)
                }
                1 -> {
                    // The isSet flag separates an explicit null from a missing key:
                    // {"batchNo":null} stores null, while leaving batchNo out keeps whatever
                    // RewardFollowBetInput() starts with.
                    batchNo = nullableStringAdapter.fromJson(reader)
                    isSetBatchNo = true
                }
                2 -> {
                    targetUserId = nullableStringAdapter.fromJson(reader)
                    isSetTargetUserId = true
                }
                3 -> {
                    targetBatchNo = nullableStringAdapter.fromJson(reader)
                    isSetTargetBatchNo = true
                }
                4 -> {
                    money = nullableStringAdapter.fromJson(reader)
                    isSetMoney = true
                }
                5 -> {
                    userFk = nullableStringAdapter.fromJson(reader)
                    isSetUserFk = true
                }
                -1 -> {
                    // Unknown keys are consumed name and value together, so extra fields in the
                    // response do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        val input = RewardFollowBetInput()
        // userId can only still be null here when the key never appeared, because an explicit null
        // already threw.
        input.userId = userId ?: input.userId
        if (isSetBatchNo) {
            input.batchNo = batchNo
        }
        if (isSetTargetUserId) {
            input.targetUserId = targetUserId
        }
        if (isSetTargetBatchNo) {
            input.targetBatchNo = targetBatchNo
        }
        if (isSetMoney) {
            input.money = money
        }
        if (isSetUserFk) {
            input.userFk = userFk
        }
        return input
    }

    override fun toJson(writer: JsonWriter, value_: RewardFollowBetInput?) {
        if (value_ == null) {
            // Only non-null values are accepted; a nullable adapter must come from nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userId")
        stringAdapter.toJson(writer, value_.userId)

        writer.name("batchNo")
        nullableStringAdapter.toJson(writer, value_.batchNo)

        writer.name("targetUserId")
        nullableStringAdapter.toJson(writer, value_.targetUserId)

        writer.name("targetBatchNo")
        nullableStringAdapter.toJson(writer, value_.targetBatchNo)

        writer.name("money")
        nullableStringAdapter.toJson(writer, value_.money)

        writer.name("userFk")
        nullableStringAdapter.toJson(writer, value_.userFk)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "RewardFollowBetInput" + ")"
    }
}
