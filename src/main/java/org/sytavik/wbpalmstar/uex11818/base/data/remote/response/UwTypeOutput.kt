/*
 * Parses rows of Data, each a named uwType with a list of CurrencyData limits and rates per
 * currency.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UwTypeOutput : BaseOutput() {
    var rows: MutableList<UwTypeOutput.Data>? = null

    @JsonClass(generateAdapter = true)
    class CurrencyData {
        var rate: Double? = null
        var num: Int? = null
        var fee: Double? = null
        /**
         * max and min are whole Longs, while fee and rate are Doubles.
         */
        var max: Long? = null
        var min: Long? = null
        var currency: String? = null
    }

    @JsonClass(generateAdapter = true)
    class Data {
        var name: String? = null
        var uwType: String? = null
        /**
         * Empty, not null, when the key is absent.
         */
        var currencys: MutableList<UwTypeOutput.CurrencyData> = mutableListOf()
        /**
         * sort is text: ordering by it as a string puts "10" before "9".
         */
        var sort: String? = null
    }
}
