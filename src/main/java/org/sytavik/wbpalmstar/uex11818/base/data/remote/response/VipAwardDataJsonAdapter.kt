/*
 * Converts VipAwardData to and from a JSON object with seventeen named keys, using Moshi's
 * streaming reader and writer. The constructor fetches four delegate adapters from Moshi once, and
 * every property passes through one of them in both directions. fromJson collects values into
 * locals while scanning keys, then builds the object. toJson writes every key in the same fixed
 * order as the options table.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VipAwardDataJsonAdapter(moshi: Moshi) : JsonAdapter<VipAwardData>() {
    /**
     * Key order here fixes the index selectName returns, so the branches 0 to 16 in fromJson must
     * stay in step with it; inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "achieveGrowth", "amount", "currentGrowth", "id",
            "current", "operator", "platformId", "remark",
            "reviewTime", "statDate", "status", "type",
            "updateTime", "userId", "userName", "vipLevel",
            "isClickLock")

    /**
     * One shared delegate reads and writes all nine nullable Int properties, not only
     * achieveGrowth.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "achieveGrowth")

    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
            emptySet(), "current")

    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java,
            emptySet(), "operator")

    /**
     * Requested with the primitive Boolean class, unlike the boxed type above, so isClickLock
     * treats an explicit JSON null as an error rather than as a value.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java,
            emptySet(), "isClickLock")

    override fun fromJson(reader: JsonReader): VipAwardData {
        // Each local starts null so an absent key can be told apart from a present one; a key seen
        // twice simply overwrites the earlier value.
        var achieveGrowth: Int? = null
        var amount: Int? = null
        var currentGrowth: Int? = null
        var id: Int? = null
        var current: Boolean? = null
        var operator: String? = null
        var platformId: Int? = null
        var remark: String? = null
        var reviewTime: String? = null
        var statDate: String? = null
        var status: Int? = null
        var type: Int? = null
        var updateTime: String? = null
        var userId: Int? = null
        var userName: String? = null
        var vipLevel: Int? = null
        var isClickLock: Boolean? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> achieveGrowth = nullableIntAdapter.fromJson(reader)
                1 -> amount = nullableIntAdapter.fromJson(reader)
                2 -> currentGrowth = nullableIntAdapter.fromJson(reader)
                3 -> id = nullableIntAdapter.fromJson(reader)
                4 -> current = nullableBooleanAdapter.fromJson(reader)
                5 -> operator = nullableStringAdapter.fromJson(reader)
                6 -> platformId = nullableIntAdapter.fromJson(reader)
                7 -> remark = nullableStringAdapter.fromJson(reader)
                8 -> reviewTime = nullableStringAdapter.fromJson(reader)
                9 -> statDate = nullableStringAdapter.fromJson(reader)
                10 -> status = nullableIntAdapter.fromJson(reader)
                11 -> type = nullableIntAdapter.fromJson(reader)
                12 -> updateTime = nullableStringAdapter.fromJson(reader)
                13 -> userId = nullableIntAdapter.fromJson(reader)
                14 -> userName = nullableStringAdapter.fromJson(reader)
                15 -> vipLevel = nullableIntAdapter.fromJson(reader)
                // A JSON null for isClickLock throws a JsonDataException naming the property and
                // key, while a missing key falls through to the default kept below.
                16 -> isClickLock = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isClickLock", "isClickLock", reader)
                -1 -> {
                    // On -1 the name has not been consumed, so the name is skipped first and then
                    // its whole value, nested objects included, keeping the reader aligned on the
                    // next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the sixteen nullable values go through the constructor; isClickLock is set on the
        // built object afterwards.
        return VipAwardData(
                achieveGrowth,
                amount,
                currentGrowth,
                id,
                current,
                operator,
                platformId,
                remark,
                reviewTime,
                statDate,
                status,
                type,
                updateTime,
                userId,
                userName,
                vipLevel
        ).apply {
            // If the key was absent, the constructor's own isClickLock stays; if the input had
            // true or false, that value replaces it.
            this.isClickLock = isClickLock ?: this.isClickLock
        }
    }

    override fun toJson(writer: JsonWriter, value_: VipAwardData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Null properties still pass through writer.name, and with JsonWriter's default of not
        // serializing nulls such a key is left out of the output.
        writer.name("achieveGrowth")
        nullableIntAdapter.toJson(writer, value_.achieveGrowth)
        writer.name("amount")
        nullableIntAdapter.toJson(writer, value_.amount)
        writer.name("currentGrowth")
        nullableIntAdapter.toJson(writer, value_.currentGrowth)
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("current")
        nullableBooleanAdapter.toJson(writer, value_.current)
        writer.name("operator")
        nullableStringAdapter.toJson(writer, value_.operator)
        writer.name("platformId")
        nullableIntAdapter.toJson(writer, value_.platformId)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value_.remark)
        writer.name("reviewTime")
        nullableStringAdapter.toJson(writer, value_.reviewTime)
        writer.name("statDate")
        nullableStringAdapter.toJson(writer, value_.statDate)
        writer.name("status")
        nullableIntAdapter.toJson(writer, value_.status)
        writer.name("type")
        nullableIntAdapter.toJson(writer, value_.type)
        writer.name("updateTime")
        nullableStringAdapter.toJson(writer, value_.updateTime)
        writer.name("userId")
        nullableIntAdapter.toJson(writer, value_.userId)
        writer.name("userName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("vipLevel")
        nullableIntAdapter.toJson(writer, value_.vipLevel)
        writer.name("isClickLock")
        booleanAdapter.toJson(writer, value_.isClickLock)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 34 equals the final length: 21 characters of prefix, 12 for VipAwardData and
        // one closing parenthesis.
        return StringBuilder(34)
                .append("GeneratedJsonAdapter(")
                .append("VipAwardData")
                .append(')')
                .toString()
    }
}
