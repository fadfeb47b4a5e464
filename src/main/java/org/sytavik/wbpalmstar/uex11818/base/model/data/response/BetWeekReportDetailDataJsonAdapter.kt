/*
 * Converts JSON objects to and from BetWeekReportDetailData with Moshi, using six named fields.
 * fromJson reads the object once. It matches each key to a position in the options table, passes
 * the value to a shared long, double or int adapter, and keeps the result in a nullable local. The
 * data object is built only after the object closes, so a field that never appeared fails at that
 * point, while an explicit JSON null fails as soon as it is read. toJson writes the same six names
 * in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.collections.emptySet

class BetWeekReportDetailDataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BetWeekReportDetailData>() {
    /**
     * Order matters: selectName returns the position in this list, so index 0 is turnDate and 5 is
     * validBetAmount, which matches the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("turnDate", "rewardRebate",
            "rebateMoney", "totalMoney", "count", "validBetAmount")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "turnDate")

    /**
     * One instance serves all four Double fields; the name given here is just the first field that
     * uses it.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "rewardRebate")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "count")

    override fun fromJson(reader: JsonReader): BetWeekReportDetailData {
        reader.beginObject()
        var turnDate: Long? = null
        var rewardRebate: Double? = null
        var rebateMoney: Double? = null
        var totalMoney: Double? = null
        var count: Int? = null
        var validBetAmount: Double? = null
        // A key that appears twice keeps its last value. For example, {"count":3,"extra":1} stores
        // count=3, skips extra, then fails at construction because turnDate is absent.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown key (selectName gives -1), the name and value are skipped
                    // together, so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    turnDate = longAdapter.fromJson(reader)
                    // Rejects an explicit null at once, with an error that names the field and the
                    // reader's current path.
                    if (turnDate == null) {
                        throw Util.unexpectedNull("turnDate", "turnDate", reader)
                    }
                }
                1 -> {
                    rewardRebate = doubleAdapter.fromJson(reader)
                    if (rewardRebate == null) {
                        throw Util.unexpectedNull("rewardRebate", "rewardRebate", reader)
                    }
                }
                2 -> {
                    rebateMoney = doubleAdapter.fromJson(reader)
                    if (rebateMoney == null) {
                        throw Util.unexpectedNull("rebateMoney", "rebateMoney", reader)
                    }
                }
                3 -> {
                    totalMoney = doubleAdapter.fromJson(reader)
                    if (totalMoney == null) {
                        throw Util.unexpectedNull("totalMoney", "totalMoney", reader)
                    }
                }
                4 -> {
                    count = intAdapter.fromJson(reader)
                    if (count == null) {
                        throw Util.unexpectedNull("count", "count", reader)
                    }
                }
                5 -> {
                    validBetAmount = doubleAdapter.fromJson(reader)
                    if (validBetAmount == null) {
                        throw Util.unexpectedNull("validBetAmount", "validBetAmount",
                                reader)
                    }
                }
            }
        }
        reader.endObject()
        // Each elvis throws a missing-property error, and construction stops at the first absent
        // field in parameter order, so only one missing name is reported.
        return BetWeekReportDetailData(
            turnDate = turnDate ?: throw Util.missingProperty("turnDate", "turnDate", reader),
            rewardRebate = rewardRebate ?: throw Util.missingProperty("rewardRebate",
                    "rewardRebate", reader),
            rebateMoney = rebateMoney ?: throw Util.missingProperty("rebateMoney",
                    "rebateMoney", reader),
            totalMoney = totalMoney ?: throw Util.missingProperty("totalMoney", "totalMoney",
                    reader),
            count = count ?: throw Util.missingProperty("count", "count", reader),
            validBetAmount = validBetAmount ?: throw Util.missingProperty("validBetAmount",
                    "validBetAmount", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BetWeekReportDetailData?) {
        // Null is refused rather than written; a caller that wants a JSON null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("turnDate")
        longAdapter.toJson(writer, value_.turnDate)
        writer.name("rewardRebate")
        doubleAdapter.toJson(writer, value_.rewardRebate)
        writer.name("rebateMoney")
        doubleAdapter.toJson(writer, value_.rebateMoney)
        writer.name("totalMoney")
        doubleAdapter.toJson(writer, value_.totalMoney)
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("validBetAmount")
        doubleAdapter.toJson(writer, value_.validBetAmount)
        writer.endObject()
    }

    /**
     * 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the closing
     * parenthesis.
     */
    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("BetWeekReportDetailData").append(')') }
}
