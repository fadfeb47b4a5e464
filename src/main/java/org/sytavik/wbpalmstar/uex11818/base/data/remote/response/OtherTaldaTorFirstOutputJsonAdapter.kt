/*
 * Converts an OtherTaldaTorFirstOutput to and from a JSON object holding an orderList array and
 * three optional numeric totals. orderList is the one property that may not be null when present:
 * its adapter is non-null, and an explicit null aborts the read, although a missing key leaves the
 * OtherTaldaTorFirstOutput() default. totalBet, totalWin and totalCount use presence flags, so a
 * JSON null overwrites the default while an absent key does not.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorFirstOutput.OrderList

class OtherTaldaTorFirstOutputJsonAdapter(moshi: Moshi) : JsonAdapter<OtherTaldaTorFirstOutput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("orderList",
        "totalBet", "totalWin", "totalCount")

    /**
     * Non-nullable list adapter, and each OrderList element is read by Moshi's adapter for that
     * type.
     */
    private val mutableListOfOrderListAdapter: JsonAdapter<MutableList<OrderList>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, OrderList::class.java),
        emptySet(), "orderList")

    /**
     * Boxed Double adapter, shared by totalBet and totalWin, so JSON null is accepted alongside
     * numbers such as 12.5.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "totalBet")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "totalCount")

    /**
     * The reserved capacity of 47 covers the 46-character result,
     * GeneratedJsonAdapter(OtherTaldaTorFirstOutput).
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("OtherTaldaTorFirstOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): OtherTaldaTorFirstOutput {
        var orderList: MutableList<OrderList>? = null
        var totalBet: Double? = null
        var totalWin: Double? = null
        var totalCount: Int? = null
        var totalBetSet: Int = 0
        var totalWinSet: Int = 0
        var totalCountSet: Int = 0
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderList = mutableListOfOrderListAdapter.fromJson(reader)
                    // An explicit null throws a JsonDataException that names orderList and the
                    // reader's path.
                    if (orderList == null) throw Util.unexpectedNull("orderList", "orderList", reader)
                }

                1 -> {
                    totalBet = nullableDoubleAdapter.fromJson(reader)
                    totalBetSet = 0b1
                }

                2 -> {
                    totalWin = nullableDoubleAdapter.fromJson(reader)
                    totalWinSet = 0b1
                }

                3 -> {
                    totalCount = nullableIntAdapter.fromJson(reader)
                    totalCountSet = 0b1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the unknown value, including any nested structure, so the
                    // loop resumes at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = OtherTaldaTorFirstOutput()
        // For {"totalWin":3.0}, orderList stays at the constructor default, totalWin becomes 3.0,
        // and totalBet and totalCount keep their defaults.
        result.orderList = orderList ?: result.orderList
        if (totalBetSet != 0) {
            result.totalBet = totalBet
        }
        if (totalWinSet != 0) {
            result.totalWin = totalWin
        }
        if (totalCountSet != 0) {
            result.totalCount = totalCount
        }
        return result
    }

    /**
     * Writes the four keys in table order, and a null argument throws unless the adapter is
     * wrapped with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: OtherTaldaTorFirstOutput?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in " +
                ".nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("orderList")
        mutableListOfOrderListAdapter.toJson(writer, value_.orderList)
        writer.name("totalBet")
        nullableDoubleAdapter.toJson(writer, value_.totalBet)
        writer.name("totalWin")
        nullableDoubleAdapter.toJson(writer, value_.totalWin)
        writer.name("totalCount")
        nullableIntAdapter.toJson(writer, value_.totalCount)
        writer.endObject()
    }
}
