/*
 * Converts between JSON objects and YuebaoDepositInfoData.UnClaimed, whose seven properties are
 * all nullable strings. fromJson matches keys against a name table, decodes each value with one
 * shared String adapter and records the keys seen in a bit mask. It then assigns only those values
 * onto a new UnClaimed(), so absent keys keep constructor defaults. toJson writes all seven names
 * in table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData.UnClaimed

class YuebaoDepositInfoData_UnClaimedJsonAdapter(moshi: Moshi) : JsonAdapter<UnClaimed>() {
    /**
     * The position of each name is the when index and mask bit in fromJson, so these three must
     * stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "interestTime",
        "interestEndTime",
        "interest",
        "interestRate",
        "capital",
        "status",
        "createTime",
    )

    /**
     * A single nullable String adapter decodes every property, turning JSON null into Kotlin null.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "interestTime")

    override fun fromJson(reader: JsonReader): UnClaimed {
        reader.beginObject()

        var interestTime: String? = null
        var interestEndTime: String? = null
        var interest: String? = null
        var interestRate: String? = null
        var capital: String? = null
        var status: String? = null
        var createTime: String? = null

        // Bits 0x1 to 0x40 record which keys appeared; a key given as null still sets its bit and
        // so overwrites the default.
        var mask0 = 0

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    interestTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x1
                }

                1 -> {
                    interestEndTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x2
                }

                2 -> {
                    interest = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x4
                }

                3 -> {
                    interestRate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x8
                }

                4 -> {
                    capital = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x10
                }

                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x20
                }

                6 -> {
                    createTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 or 0x40
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Since selectName leaves an unknown name in place, it is skipped just above
                    // and its value, nested or not, is discarded here.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"capital":"100","status":null} sets 0x10 and 0x20, so mask0 is 0x30; capital
        // becomes "100", status becomes null, and the other five keep their defaults.
        val result = UnClaimed()
        if ((mask0 and 0x1) != 0) result.interestTime = interestTime
        if ((mask0 and 0x2) != 0) result.interestEndTime = interestEndTime
        if ((mask0 and 0x4) != 0) result.interest = interest
        if ((mask0 and 0x8) != 0) result.interestRate = interestRate
        if ((mask0 and 0x10) != 0) result.capital = capital
        if ((mask0 and 0x20) != 0) result.status = status
        if ((mask0 and 0x40) != 0) result.createTime = createTime

        return result
    }

    /**
     * Throws on null input instead of writing JSON null; use nullSafe() when null must be
     * accepted.
     */
    override fun toJson(writer: JsonWriter, value_: UnClaimed?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("interestTime")
        nullableStringAdapter.toJson(writer, value_.interestTime)
        writer.name("interestEndTime")
        nullableStringAdapter.toJson(writer, value_.interestEndTime)
        writer.name("interest")
        nullableStringAdapter.toJson(writer, value_.interest)
        writer.name("interestRate")
        nullableStringAdapter.toJson(writer, value_.interestRate)
        writer.name("capital")
        nullableStringAdapter.toJson(writer, value_.capital)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("createTime")
        nullableStringAdapter.toJson(writer, value_.createTime)
        writer.endObject()
    }

    /**
     * Labels the adapter with its model type for printing.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("YuebaoDepositInfoData.UnClaimed").append(')')
    }
}
