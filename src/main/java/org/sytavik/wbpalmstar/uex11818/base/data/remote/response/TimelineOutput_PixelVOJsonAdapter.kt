/*
 * Maps TimelineOutput.PixelVO, which holds orderNo and money as optional strings, to and from JSON
 * through Moshi. fromJson builds the object with its no-argument constructor and assigns a
 * property only when its key was read. A missing key therefore keeps the initial value, while an
 * explicit null sets null. toJson always writes both keys in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class TimelineOutput_PixelVOJsonAdapter(moshi: Moshi) : JsonAdapter<TimelineOutput.PixelVO>() {
    private val options = JsonReader.Options.of("orderNo", "money")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "orderNo")

    override fun fromJson(reader: JsonReader): TimelineOutput.PixelVO {
        var orderNo: String? = null
        // The flag, not the value, records presence, because a key read as JSON null leaves
        // orderNo null just as an absent key does.
        var orderNo_set = false
        var money: String? = null
        var money_set = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    orderNo = nullableStringAdapter.fromJson(reader)
                    orderNo_set = true
                }
                1 -> {
                    money = nullableStringAdapter.fromJson(reader)
                    money_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TimelineOutput.PixelVO().apply {
            if (orderNo_set) {
                this.orderNo = orderNo
            }
            if (money_set) {
                this.money = money
            }
        }
    }

    /**
     * Throws on a null object instead of writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: TimelineOutput.PixelVO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value_.orderNo)
        writer.name("money")
        nullableStringAdapter.toJson(writer, value_.money)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
            append("GeneratedJsonAdapter(").append("TimelineOutput.PixelVO")
            append(')')
        }
}
