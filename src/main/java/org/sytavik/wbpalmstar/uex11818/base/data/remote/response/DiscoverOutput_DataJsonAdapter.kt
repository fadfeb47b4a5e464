/*
 * Reads and writes DiscoverOutput.Data as JSON with Moshi, mapping the four count keys to nullable
 * Ints through one shared Int adapter. fromJson collects the values in one pass and builds Data
 * from them, leaving any missing key null. toJson writes the four keys back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DiscoverOutput_DataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverOutput.Data>() {

    /**
     * Positions 0 to 3 here must match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "activityCount", "rewardCount", "couponCount", "announcementCount"
    )

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "activityCount"
    )

    override fun fromJson(reader: JsonReader): DiscoverOutput.Data {
        reader.beginObject()
        var activityCount: Int? = null
        var rewardCount: Int? = null
        var couponCount: Int? = null
        var announcementCount: Int? = null

        while (reader.hasNext()) {
            // A key seen twice keeps its last value, since each branch simply reassigns.
            when (reader.selectName(options)) {
                0 -> activityCount = nullableIntAdapter.fromJson(reader)
                1 -> rewardCount = nullableIntAdapter.fromJson(reader)
                2 -> couponCount = nullableIntAdapter.fromJson(reader)
                3 -> announcementCount = nullableIntAdapter.fromJson(reader)
                else -> {
                    // Unknown keys, such as a fifth count, are skipped name then value, because
                    // selectName leaves an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return DiscoverOutput.Data(
            activityCount = activityCount,
            rewardCount = rewardCount,
            couponCount = couponCount,
            announcementCount = announcementCount
        )
    }

    override fun toJson(writer: JsonWriter, value: DiscoverOutput.Data?) {
        // A null Data cannot be written directly; callers needing that wrap this adapter with
        // nullSafe.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        writer.name("activityCount")
        nullableIntAdapter.toJson(writer, value.activityCount)

        writer.name("rewardCount")
        nullableIntAdapter.toJson(writer, value.rewardCount)

        writer.name("couponCount")
        nullableIntAdapter.toJson(writer, value.couponCount)

        writer.name("announcementCount")
        nullableIntAdapter.toJson(writer, value.announcementCount)

        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("DiscoverOutput.Data")
        append(")")
    }
}
