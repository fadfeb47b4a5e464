/*
 * Converts DepositHintOutput.Prize to and from a JSON object of six nullable strings and one
 * nested config object. fromJson reads the keys in any order and stores each value in a local. For
 * every key seen it clears bit i of mask0, where i is that key's index in options. When all seven
 * keys were present, the ordinary constructor is called. Otherwise the cached reflective
 * default-argument constructor receives the mask, so each missing parameter takes its default.
 * toJson writes all seven keys in a fixed order and delegates config to the Config adapter.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DepositHintOutput_PrizeJsonAdapter(moshi: Moshi) :
    JsonAdapter<DepositHintOutput.Prize>() {
    @Volatile
    private var constructorRef: Constructor<DepositHintOutput.Prize>? = null

    /**
     * Index i here matches bit i of mask0 in fromJson, so adding or reordering a key means
     * changing both its branch and its mask constant.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "rewardValueType",
        "numericType",
        "rewardAmount",
        "maxRandomReward",
        "maxReward",
        "ranking",
        "config",
    )

    /**
     * A single string adapter serves all six string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "rewardValueType"
        )

    /**
     * Nested objects go to whichever adapter Moshi holds for Config.
     */
    private val nullableConfigAdapter: JsonAdapter<DepositHintOutput.Config?> =
        moshi.adapter(
            DepositHintOutput.Config::class.java,
            emptySet(),
            "config"
        )

    override fun fromJson(reader: JsonReader): DepositHintOutput.Prize {
        var rewardValueType: String? = null
        var numericType: String? = null
        var rewardAmount: String? = null
        var maxRandomReward: String? = null
        var maxReward: String? = null
        var ranking: String? = null
        var config: DepositHintOutput.Config? = null
        // Bits cleared for constructor parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rewardValueType = nullableStringAdapter.fromJson(reader)
                    // Each branch clears only its own bit: 0xfffffffe is bit 0, 0xfffffffd is bit
                    // 1, and so on up to 0xffffffbf for bit 6.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    numericType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    rewardAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    maxRandomReward = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    maxReward = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    ranking = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    // JSON null leaves config null but still clears bit 6, so the default is not
                    // used.
                    config = nullableConfigAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff80 means bits 0 to 6 are all cleared. Example: JSON with only "rewardAmount" and
        // "config" leaves mask0 at 0xffffffbb, with bits 0, 1, 3, 4 and 5 still set, so those five
        // parameters take their defaults.
        return if (mask0 == 0xffffff80.toInt()) {
            DepositHintOutput.Prize(
                rewardValueType = rewardValueType,
                numericType = numericType,
                rewardAmount = rewardAmount,
                maxRandomReward = maxRandomReward,
                maxReward = maxReward,
                ranking = ranking,
                config = config,
            )
        } else {
            // The parameter types must match the seven properties in declaration order, followed
            // by the Int mask and the marker; the result is cached in constructorRef for later
            // calls.
            val localConstructor: Constructor<DepositHintOutput.Prize> =
                this.constructorRef ?:
                DepositHintOutput.Prize::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    DepositHintOutput.Config::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Missing strings are passed as null, but the set mask bits make the constructor use
            // their defaults instead.
            localConstructor.newInstance(
                rewardValueType,
                numericType,
                rewardAmount,
                maxRandomReward,
                maxReward,
                ranking,
                config,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DepositHintOutput.Prize?) {
        // Null values are rejected here; callers needing null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rewardValueType")
        nullableStringAdapter.toJson(writer, value_.rewardValueType)
        writer.name("numericType")
        nullableStringAdapter.toJson(writer, value_.numericType)
        writer.name("rewardAmount")
        nullableStringAdapter.toJson(writer, value_.rewardAmount)
        writer.name("maxRandomReward")
        nullableStringAdapter.toJson(writer, value_.maxRandomReward)
        writer.name("maxReward")
        nullableStringAdapter.toJson(writer, value_.maxReward)
        writer.name("ranking")
        nullableStringAdapter.toJson(writer, value_.ranking)
        writer.name("config")
        nullableConfigAdapter.toJson(writer, value_.config)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 for "GeneratedJsonAdapter(", 23 for "DepositHintOutput.Prize" and
     * 1 for ")".
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("DepositHintOutput.Prize").append(')')
    }
}
