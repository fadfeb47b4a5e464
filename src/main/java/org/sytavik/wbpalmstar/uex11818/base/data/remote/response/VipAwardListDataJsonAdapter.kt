/*
 * Converts VipAwardListData to and from a JSON object holding three arrays of VipAwardData. A
 * single list adapter, built by Moshi from the parameterized type List<VipAwardData>, handles all
 * three arrays in both directions. fromJson requires all three keys with non-null arrays and
 * throws otherwise. toJson writes them in the same order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class VipAwardListDataJsonAdapter(moshi: Moshi) : JsonAdapter<VipAwardListData>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
            "promotionAwardList", "weeklyAwardRecord", "monthlyAwardRecord")

    /**
     * The parameterized type keeps the element type, so Moshi can choose an adapter for
     * VipAwardData elements; the plain List class alone would not carry it.
     */
    private val listOfDataAdapter = moshi.adapter<List<VipAwardData>>(Types.newParameterizedType(
            List::class.java, VipAwardData::class.java),
            emptySet(), "promotionAwardList")

    override fun fromJson(reader: JsonReader): VipAwardListData {
        var promotionAwardList: List<VipAwardData>? = null
        var weeklyAwardRecord: List<VipAwardData>? = null
        var monthlyAwardRecord: List<VipAwardData>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit null array throws at once, naming both the property and the key.
                0 -> promotionAwardList = listOfDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("promotionAwardList", "promotionAwardList", reader)
                1 -> weeklyAwardRecord = listOfDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("weeklyAwardRecord", "weeklyAwardRecord", reader)
                2 -> monthlyAwardRecord = listOfDataAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("monthlyAwardRecord", "monthlyAwardRecord", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen leaves its local null, so missingProperty throws here; for example, an
        // object with only promotionAwardList and weeklyAwardRecord fails on monthlyAwardRecord,
        // while an empty array is accepted.
        return VipAwardListData(
                promotionAwardList
                        ?: throw Util.missingProperty("promotionAwardList", "promotionAwardList", reader),
                weeklyAwardRecord
                        ?: throw Util.missingProperty("weeklyAwardRecord", "weeklyAwardRecord", reader),
                monthlyAwardRecord
                        ?: throw Util.missingProperty("monthlyAwardRecord", "monthlyAwardRecord", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VipAwardListData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("promotionAwardList")
        listOfDataAdapter.toJson(writer, value_.promotionAwardList)
        writer.name("weeklyAwardRecord")
        listOfDataAdapter.toJson(writer, value_.weeklyAwardRecord)
        writer.name("monthlyAwardRecord")
        listOfDataAdapter.toJson(writer, value_.monthlyAwardRecord)
        writer.endObject()
    }

    override fun toString(): String {
        // 38 = 21 prefix characters + 16 for VipAwardListData + 1.
        return StringBuilder(38)
                .append("GeneratedJsonAdapter(")
                .append("VipAwardListData")
                .append(')')
                .toString()
    }
}
