/*
 * Reads and writes RechargeConfigOutput.ExchangeList, a flat object holding one string, one number
 * and one boolean, with one Moshi adapter per value type. A key present in the input overwrites
 * the constructed default, even when its value is null, and an absent key leaves the default
 * alone. Writing passes all three properties to their adapters in key order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RechargeConfigOutput_ExchangeListJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RechargeConfigOutput.ExchangeList>() {
    private val options: JsonReader.Options = JsonReader.Options.of("exchangeCurrency",
            "exchangeRate", "paramsSet")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "exchangeCurrency")

    /**
     * javaObjectType asks Moshi for the boxed Double, whose adapter accepts a JSON null and yields
     * null, where the primitive double adapter would throw. The Boolean adapter below is requested
     * the same way for the same reason.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "exchangeRate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "paramsSet")

    override fun fromJson(reader: JsonReader): RechargeConfigOutput.ExchangeList {
        var localExchangeCurrency: String? = null
        var localExchangeRate: Double? = null
        var localParamsSet: Boolean? = null
        var exchangeCurrencySet = false
        var exchangeRateSet = false
        var paramsSetSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    localExchangeCurrency = stringAdapter.fromJson(reader)
                    exchangeCurrencySet = true
                }
                1 -> {
                    localExchangeRate = doubleAdapter.fromJson(reader)
                    exchangeRateSet = true
                }
                2 -> {
                    localParamsSet = booleanAdapter.fromJson(reader)
                    paramsSetSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"exchangeRate":null} gives exchangeRate null and keeps the constructor values
        // of exchangeCurrency and paramsSet.
        return RechargeConfigOutput.ExchangeList().apply {
            if (exchangeCurrencySet) exchangeCurrency = localExchangeCurrency
            if (exchangeRateSet) exchangeRate = localExchangeRate
            if (paramsSetSet) paramsSet = localParamsSet
        }
    }

    /**
     * A null object is rejected here. Any null property is handed to its adapter, and whether its
     * key then appears depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RechargeConfigOutput.ExchangeList?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("exchangeCurrency")
        stringAdapter.toJson(writer, value_.exchangeCurrency)

        writer.name("exchangeRate")
        doubleAdapter.toJson(writer, value_.exchangeRate)

        writer.name("paramsSet")
        booleanAdapter.toJson(writer, value_.paramsSet)

        writer.endObject()
    }

    /**
     * 55 is the exact length of the result: 21 characters of prefix, 33 of type name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("RechargeConfigOutput.ExchangeList").append(')')
    }
}
