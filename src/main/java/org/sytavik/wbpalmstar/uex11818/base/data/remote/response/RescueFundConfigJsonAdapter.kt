/*
 * Converts the JSON object form of RescueFundConfig to and from the data class using Moshi's
 * streaming reader and writer. fromJson matches each key against a fixed option list and stores
 * its value in a local, clearing one bit of a mask per key seen. When every key was seen it calls
 * the constructor directly; otherwise it reflectively calls the data class's default-argument
 * constructor, passing the mask so that absent parameters take their declared defaults. toJson
 * writes all thirteen names in the same order as the option list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RescueFundConfigJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RescueFundConfig>() {

    /**
     * The position of each name here is the index that selectName returns, so it must line up with
     * the when branches and the mask bits in fromJson (index n clears bit 1 shl n).
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "settleCycle",
        "days",
        "weekDay",
        "minRechargeAmount",
        "applyMethod",
        "rewardType",
        "rewardLimit",
        "roundDownMode",
        "claimTimeLimit",
        "nextPeriodStartTime",
        "periodEndTime",
        "nextCycleDay",
        "showCycleDay",
    )

    /**
     * One adapter serves all twelve String fields; the last argument is only the property name
     * Moshi uses in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "settleCycle",
    )

    /**
     * Built from a parameterized List<String> type so that Moshi resolves the element adapter
     * rather than a raw List.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "days",
    )

    /**
     * Holds the default-argument constructor after the first lookup so that getDeclaredConstructor
     * runs once per adapter; being volatile makes the stored reference visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<RescueFundConfig>? = null

    override fun fromJson(reader: JsonReader): RescueFundConfig {
        // Keys may come in any order, and any of them may be missing; each local starts as null,
        // which matches the class defaults.
        reader.beginObject()

        var settleCycle: String? = null
        var days: List<String>? = null
        var weekDay: String? = null
        var minRechargeAmount: String? = null
        var applyMethod: String? = null
        var rewardType: String? = null
        var rewardLimit: String? = null
        var roundDownMode: String? = null
        var claimTimeLimit: String? = null
        var nextPeriodStartTime: String? = null
        var periodEndTime: String? = null
        var nextCycleDay: String? = null
        var showCycleDay: String? = null
        // mask0 中仍置位的每一位对应一个未在 JSON 中出现、需使用默认值的参数
        var mask0 = -1

        while (reader.hasNext()) {
            // selectName returns the option index, or -1 for a name not in the list. A key
            // repeated in the JSON overwrites the earlier value, and its bit is already clear.
            when (reader.selectName(options)) {
                0 -> {
                    settleCycle = nullableStringAdapter.fromJson(reader)
                    // An explicit JSON null also clears the bit, so the parameter is passed as
                    // given rather than defaulted; both cases give null here.
                    mask0 = mask0 and 0x00000001.inv()
                }

                1 -> {
                    days = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }

                2 -> {
                    weekDay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }

                3 -> {
                    minRechargeAmount = nullableStringAdapter.fromJson(reader)

                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    applyMethod = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    rewardType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    rewardLimit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()

                }
                7 -> {
                    roundDownMode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    claimTimeLimit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    nextPeriodStartTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    periodEndTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    nextCycleDay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    showCycleDay = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                -1 -> {
                    // Unknown keys are dropped together with their whole value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // endObject is called before construction, so malformed trailing input fails before any
        // object is built.
        reader.endObject()
        // 全部 13 个字段均已读取时直接调用主构造方法
        return if (mask0 == 0xffffe000.toInt()) {

            // Reached only when all 13 low bits are cleared, e.g. -1 with bits 0 to 12 cleared
            // gives 0xffffe000.
            RescueFundConfig(
                settleCycle = settleCycle,
                days = days,
                weekDay = weekDay,
                minRechargeAmount = minRechargeAmount,
                applyMethod = applyMethod,
                rewardType = rewardType,
                rewardLimit = rewardLimit,
                roundDownMode = roundDownMode,
                claimTimeLimit = claimTimeLimit,
                nextPeriodStartTime = nextPeriodStartTime,
                periodEndTime = periodEndTime,
                nextCycleDay = nextCycleDay,
                showCycleDay = showCycleDay,
            )
        } else {

            // The parameter list is the 13 properties in declaration order, then an Int mask and
            // the marker type, which is the signature Kotlin gives the synthetic constructor for
            // default arguments.
            val localConstructor = constructorRef ?: RescueFundConfig::class.java.getDeclaredConstructor(
                String::class.java,
                List::class.java,
                String::class.java,
                String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also {
                constructorRef = it
            }

            // For example, if only settleCycle and days were present, mask0 is 0xfffffffc: bits 2
            // to 12 remain set, so those eleven parameters take their defaults. The trailing null
            // fills the marker slot.
            localConstructor.newInstance(
                settleCycle,
                days,
                weekDay,
                minRechargeAmount,
                applyMethod,
                rewardType,
                rewardLimit,
                roundDownMode,
                claimTimeLimit,
                nextPeriodStartTime,
                periodEndTime,
                nextCycleDay,
                showCycleDay,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: RescueFundConfig?) {

        // Null input is rejected rather than written as JSON null; wrapping the adapter with
        // nullSafe() is the way to accept it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every name is written even when its value is null; with Moshi's JsonWriter such a name
        // and value are emitted only if serializeNulls is enabled.
        writer.beginObject()

        writer.name("settleCycle")
        nullableStringAdapter.toJson(writer, value_.settleCycle)

        writer.name("days")
        nullableListOfStringAdapter.toJson(writer, value_.days)

        writer.name("weekDay")
        nullableStringAdapter.toJson(writer, value_.weekDay)

        writer.name("minRechargeAmount")
        nullableStringAdapter.toJson(writer, value_.minRechargeAmount)

        writer.name("applyMethod")
        nullableStringAdapter.toJson(writer, value_.applyMethod)

        writer.name("rewardType")
        nullableStringAdapter.toJson(writer, value_.rewardType)

        writer.name("rewardLimit")
        nullableStringAdapter.toJson(writer, value_.rewardLimit)

        writer.name("roundDownMode")
        nullableStringAdapter.toJson(writer, value_.roundDownMode)

        writer.name("claimTimeLimit")
        nullableStringAdapter.toJson(writer, value_.claimTimeLimit)

        writer.name("nextPeriodStartTime")
        nullableStringAdapter.toJson(writer, value_.nextPeriodStartTime)

        writer.name("periodEndTime")
        nullableStringAdapter.toJson(writer, value_.periodEndTime)

        writer.name("nextCycleDay")
        nullableStringAdapter.toJson(writer, value_.nextCycleDay)

        writer.name("showCycleDay")
        nullableStringAdapter.toJson(writer, value_.showCycleDay)

        writer.endObject()
   }

    override fun toString(): String {
        // The capacity 38 is the exact length of the result: 21 characters for the prefix, 16 for
        // the class name and 1 for the closing parenthesis.
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("RescueFundConfig").append(')')
        }
    }
}
