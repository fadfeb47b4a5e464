/*
 * Converts LuckyBagOutput to and from a JSON object with the keys money, result, msg and currency,
 * using Moshi sub-adapters that all accept JSON null. fromJson walks the object once, decoding
 * each recognised key and setting a matching presence flag. It then builds a LuckyBagOutput with
 * its own defaults and assigns only the properties whose keys were seen. toJson emits the four
 * keys in the same order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [JsonAdapter] for [LuckyBagOutput].
 *
 * @see LuckyBagOutput
 *
 */
class LuckyBagOutputJsonAdapter(moshi: Moshi) : JsonAdapter<LuckyBagOutput>() {

    /**
     * Positions 0 to 3 are the values selectName returns, and they must line up with the branches
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "money",
        "result",
        "msg",
        "currency"
    )

    /**
     * Double and Int are looked up through javaObjectType, the boxed classes, so the resulting
     * adapters yield null for a JSON null instead of failing.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "money")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "result")

    /**
     * This adapter is shared by msg and currency, which are both string values.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "msg")

    override fun toString(): String = "GeneratedJsonAdapter(" + "LuckyBagOutput" + ")"

    override fun fromJson(reader: JsonReader): LuckyBagOutput {
        var money: Double? = null
        var result: Int? = null
        var msg: String? = null
        var currency: String? = null
        // Each presence flag is set when its key appears, even with a null value, and is checked
        // when the result is built.
        var set0 = false
        var set1 = false
        var set2 = false
        var set3 = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unrecognised key, both the name and the value are skipped so the loop
                    // continues at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    money = nullableDoubleAdapter.fromJson(reader)
                    set0 = true
                }
                1 -> {
                    result = nullableIntAdapter.fromJson(reader)
                    set1 = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    set2 = true
                }
                3 -> {
                    // If a key is repeated in the object, each read overwrites the local, so the
                    // last occurrence wins.
                    currency = nullableStringAdapter.fromJson(reader)
                    set3 = true
                }
            }
        }
        reader.endObject()
        // Example: {"money": 12.5, "result": null} sets money to 12.5 and result to null, while
        // msg and currency keep LuckyBagOutput's defaults.
        return LuckyBagOutput().apply {
            if (set0) {
                this.money = money
            }
            if(set1) {
                this.result = result
            }
            if(set2) {
                this.msg = msg
            }
            if(set3) {
                this.currency = currency
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: LuckyBagOutput?) {
        // Only a null top-level value is rejected here; null properties are handed to the nullable
        // adapters.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }

        writer.beginObject()
        writer.name("money")
        nullableDoubleAdapter.toJson(writer, value_.money)
        writer.name("result")
        nullableIntAdapter.toJson(writer, value_.result)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("currency")
        nullableStringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }

}
