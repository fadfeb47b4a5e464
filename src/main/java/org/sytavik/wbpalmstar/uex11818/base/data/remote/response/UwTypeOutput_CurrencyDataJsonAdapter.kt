/*
 * Reads and writes UwTypeOutput.CurrencyData as a JSON object with the keys rate, num, fee, max,
 * min and currency. Six properties share four adapters: rate and fee both go through the Double
 * adapter, and max and min both go through the Long adapter. fromJson stores each known key in a
 * local and marks it as seen. It then copies only the marked values onto a no-argument instance.
 * toJson writes all six keys in the same order as the options list.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UwTypeOutput_CurrencyDataJsonAdapter(moshi: Moshi) :
        JsonAdapter<UwTypeOutput.CurrencyData>() {
    /**
     * selectName returns rate 0, num 1, fee 2, max 3, min 4, currency 5. Each index is tied to a
     * branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rate", "num", "fee", "max",
            "min", "currency")

    /**
     * This adapter serves both rate and fee. The name it was created with does not limit it to the
     * rate key.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "rate")

    /**
     * num is read as an Int, so a JSON number with a fraction or one outside the Int range fails
     * the read instead of being rounded or truncated.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "num")

    /**
     * max and min are Long, so whole numbers beyond the Int range, such as 3000000000, still
     * parse. Fractional values are rejected.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "max")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "currency")

    /**
     * 47 is the exact length: 21 for the prefix with its parenthesis, 25 for the dotted class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("UwTypeOutput.CurrencyData").append(')') }

    override fun fromJson(reader: JsonReader): UwTypeOutput.CurrencyData {
        var rate: Double? = null
        var num: Int? = null
        var fee: Double? = null
        var max: Long? = null
        var min: Long? = null
        var currency: String? = null
        var rateSet = false
        var numSet = false
        var feeSet = false
        var maxSet = false
        var minSet = false
        var currencySet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // For {"min":10,"max":500,"currency":null,"note":"x"}, min gives 4 and is set to 10,
            // and max gives 3 and is set to 500. currency is marked set with null. note gives -1
            // and is skipped. rate, num and fee keep the constructor's values.
            when (reader.selectName(options)) {
                0 -> {
                    rate = nullableDoubleAdapter.fromJson(reader)
                    rateSet = true
                }
                1 -> {
                    num = nullableIntAdapter.fromJson(reader)
                    numSet = true
                }
                2 -> {
                    fee = nullableDoubleAdapter.fromJson(reader)
                    feeSet = true
                }
                3 -> {
                    max = nullableLongAdapter.fromJson(reader)
                    maxSet = true
                }
                4 -> {
                    min = nullableLongAdapter.fromJson(reader)
                    minSet = true
                }
                5 -> {
                    currency = nullableStringAdapter.fromJson(reader)
                    currencySet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Assigning only flagged properties keeps defaults for absent keys, while explicit JSON
        // nulls still overwrite them with null.
        val result = UwTypeOutput.CurrencyData(
        )
        if (rateSet) {
            result.rate = rate
        }
        if (numSet) {
            result.num = num
        }
        if (feeSet) {
            result.fee = fee
        }
        if (maxSet) {
            result.max = max
        }
        if (minSet) {
            result.min = min
        }
        if (currencySet) {
            result.currency = currency
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UwTypeOutput.CurrencyData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null values are still named and passed on. Whether they are printed depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("rate")
        nullableDoubleAdapter.toJson(writer, value_.rate)
        writer.name("num")
        nullableIntAdapter.toJson(writer, value_.num)
        writer.name("fee")
        nullableDoubleAdapter.toJson(writer, value_.fee)
        writer.name("max")
        nullableLongAdapter.toJson(writer, value_.max)
        writer.name("min")
        nullableLongAdapter.toJson(writer, value_.min)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }
}
