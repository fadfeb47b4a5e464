/*
 * Hand-written Moshi adapter that reads and writes YuebaoDepositHistoryRequest. fromJson walks the
 * object once and matches each name against a prebuilt options table whose order sets the indices
 * 0 to 5 used in its when. It keeps each value found in a nullable local, then copies only those
 * onto a freshly built default instance. toJson writes all six fields in a fixed order. Both
 * directions pass values to a String adapter and a primitive Boolean adapter, taken from the Moshi
 * instance at construction.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class YuebaoDepositHistoryRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<YuebaoDepositHistoryRequest>() {
    /**
     * The order must match the when branches in fromJson: index 0 is page and 5 is detail, so
     * reordering would put values into the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "page",
        "pageSize",
        "startTime",
        "endTime",
        "toUnifyTime",
        "detail",
    )

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "page")
    /**
     * Looked up by the primitive boolean type to match the non-null toUnifyTime property.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "toUnifyTime")

    override fun toString(): String = "GeneratedJsonAdapter(YuebaoDepositHistoryRequest)"

    override fun fromJson(reader: JsonReader): YuebaoDepositHistoryRequest {
        reader.beginObject()

        var pageValue: String? = null
        var pageSizeValue: String? = null
        var startTimeValue: String? = null
        var endTimeValue: String? = null
        var toUnifyTimeValue: Boolean? = null
        var detailValue: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any known key throws a JsonDataException naming the
                // field, instead of falling back to the default.
                0 -> pageValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("page", "page", reader)
                1 -> pageSizeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageSize", "pageSize", reader)
                2 -> startTimeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime", "startTime", reader)
                3 -> endTimeValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "endTime", reader)
                4 -> toUnifyTimeValue = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("toUnifyTime", "toUnifyTime", reader)
                5 -> detailValue = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("detail", "detail", reader)
                -1 -> {
                    // An unknown name is consumed together with its value, so reading continues at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()
        // Keys missing from the JSON keep the constructor defaults; for example, {"page":"3"}
        // yields page "3" with pageSize "50".
        return YuebaoDepositHistoryRequest().apply {
            page = pageValue ?: this.page
            pageSize = pageSizeValue ?: this.pageSize
            startTime = startTimeValue ?: this.startTime
            endTime = endTimeValue ?: this.endTime
            toUnifyTime = toUnifyTimeValue ?: this.toUnifyTime
            detail = detailValue ?: this.detail
        }
    }

    override fun toJson(writer: JsonWriter, value: YuebaoDepositHistoryRequest?) {
        // A null top-level value is refused here; an adapter wrapped with nullSafe() writes JSON
        // null instead.
        val source = value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        // Every field is written even when it still holds its default, so the output always has
        // six keys in this order.
        writer.beginObject()
        writer.name("page")
        stringAdapter.toJson(writer, source.page)
        writer.name("pageSize")
        stringAdapter.toJson(writer, source.pageSize)
        writer.name("startTime")
        stringAdapter.toJson(writer, source.startTime)
        writer.name("endTime")
        stringAdapter.toJson(writer, source.endTime)
        writer.name("toUnifyTime")
        booleanAdapter.toJson(writer, source.toUnifyTime)
        writer.name("detail")
        stringAdapter.toJson(writer, source.detail)
        writer.endObject()
    }
}
