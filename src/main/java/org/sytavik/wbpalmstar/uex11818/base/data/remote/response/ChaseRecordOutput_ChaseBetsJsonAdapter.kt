/*
 * Converts JSON objects to ChaseRecordOutput.ChaseBets and back with Moshi, reading all nine keys
 * through four shared delegate adapters for Int, String, Long and Double values. fromJson first
 * gathers each value with a flag saying its key was present. After the object closes, it copies
 * only the flagged values onto a new ChaseBets, so missing keys keep the class defaults. toJson
 * writes every key in options order, whichever keys were present when read.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChaseRecordOutput_ChaseBetsJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChaseRecordOutput.ChaseBets>() {
    /**
     * The when branches in fromJson rely on these positions, 0 for "id" through 8 for "remark";
     * unlisted names come back as -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "chaseId", "turnNum",
            "multiple", "status", "addTime", "updateTime", "totalMoney", "remark")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "id")

    /**
     * Serves both turnNum and remark, so turnNum is read as text; Moshi returns a bare JSON number
     * such as 20 as the string "20".
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "turnNum")

    /**
     * Used for addTime and updateTime. Long covers values beyond the Int range, which an Int
     * adapter would reject.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "addTime")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "totalMoney")

    @Suppress("WARNINGS")
    override fun fromJson(reader: JsonReader): ChaseRecordOutput.ChaseBets {
        var id: Int? = null
        var chaseId: Int? = null
        var turnNum: String? = null
        var multiple: Int? = null
        var status: Int? = null
        var addTime: Long? = null
        var updateTime: Long? = null
        var totalMoney: Double? = null
        var remark: String? = null
        // These flags separate a key that was absent from one sent as null. Both leave the value
        // variable null, but only the latter clears the property.
        var `id$p`: Boolean = false
        var `chaseId$p`: Boolean = false
        var `turnNum$p`: Boolean = false
        var `multiple$p`: Boolean = false
        var `status$p`: Boolean = false
        var `addTime$p`: Boolean = false
        var `updateTime$p`: Boolean = false
        var `totalMoney$p`: Boolean = false
        var `remark$p`: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // Later duplicates overwrite earlier values. A delegate given the wrong kind of value
            // throws, and no ChaseBets is returned.
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    `id$p` = true
                }
                1 -> {
                    chaseId = nullableIntAdapter.fromJson(reader)
                    `chaseId$p` = true
                }
                2 -> {
                    turnNum = nullableStringAdapter.fromJson(reader)
                    `turnNum$p` = true
                }
                3 -> {
                    multiple = nullableIntAdapter.fromJson(reader)
                    `multiple$p` = true
                }
                4 -> {
                    status = nullableIntAdapter.fromJson(reader)
                    `status$p` = true
                }
                5 -> {
                    addTime = nullableLongAdapter.fromJson(reader)
                    `addTime$p` = true
                }
                6 -> {
                    updateTime = nullableLongAdapter.fromJson(reader)
                    `updateTime$p` = true
                }
                7 -> {
                    totalMoney = nullableDoubleAdapter.fromJson(reader)
                    `totalMoney$p` = true
                }
                8 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    `remark$p` = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the whole value, nested structures included, so extra fields do not
                    // break parsing.
                    reader.skipValue()
                }
            }
        }
        // Must run before the result is built, so the reader ends just past this object, where a
        // list adapter expects the next element or the array end.
        reader.endObject()
        // Requires a no-argument constructor; properties are assigned afterwards, so their
        // defaults apply to every key not present.
        val result = ChaseRecordOutput.ChaseBets()
        if (`id$p`) {
            result.id = id
        }
        if (`chaseId$p`) {
            result.chaseId = chaseId
        }
        if (`turnNum$p`) {
            result.turnNum = turnNum
        }
        if (`multiple$p`) {
            result.multiple = multiple
        }
        if (`status$p`) {
            result.status = status
        }
        if (`addTime$p`) {
            result.addTime = addTime
        }
        if (`updateTime$p`) {
            result.updateTime = updateTime
        }
        if (`totalMoney$p`) {
            result.totalMoney = totalMoney
        }
        if (`remark$p`) {
            result.remark = remark
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: ChaseRecordOutput.ChaseBets?) {
        // Null roots are rejected here; wrap in nullSafe() when the value may be null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties go to the delegates as null, so the writer's serializeNulls setting
        // decides whether those keys are written.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("chaseId")
        nullableIntAdapter.toJson(writer, value.chaseId)
        writer.name("turnNum")
        nullableStringAdapter.toJson(writer, value.turnNum)
        writer.name("multiple")
        nullableIntAdapter.toJson(writer, value.multiple)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value.status)
        writer.name("addTime")
        nullableLongAdapter.toJson(writer, value.addTime)
        writer.name("updateTime")
        nullableLongAdapter.toJson(writer, value.updateTime)
        writer.name("totalMoney")
        nullableDoubleAdapter.toJson(writer, value.totalMoney)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value.remark)
        writer.endObject()
    }

    /**
     * Capacity 49 is the exact length: 21 for "GeneratedJsonAdapter(", 27 for
     * "ChaseRecordOutput.ChaseBets" and 1 for ")".
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("ChaseRecordOutput.ChaseBets")
        append(')')
    }
}
