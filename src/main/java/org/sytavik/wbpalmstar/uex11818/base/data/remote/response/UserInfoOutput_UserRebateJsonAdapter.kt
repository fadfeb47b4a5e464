/*
 * Converts a UserInfoOutput.UserRebate to and from a JSON object with the keys "gameCate",
 * "cateId" and "rebate", using a String, a boxed Long and a boxed Double adapter. Reading follows
 * the same match, decode and flag pattern: only the keys present in the input are copied onto a
 * newly constructed UserRebate. Writing always emits the three keys in that order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserInfoOutput_UserRebateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserInfoOutput.UserRebate>() {

    /**
     * The indices 0 for gameCate, 1 for cateId and 2 for rebate must line up with the when
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("gameCate", "cateId", "rebate")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "gameCate"
    )

    /**
     * Boxed Long and Double let a missing or null cateId or rebate stay null instead of turning
     * into 0.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(), "cateId"
    )

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(), "rebate"
    )

    override fun fromJson(reader: JsonReader): UserInfoOutput.UserRebate {
        var gameCate: String? = null
        var cateId: Long? = null
        var rebate: Double? = null
        var gameCateSet = false
        var cateIdSet = false
        // A flag is set when its key appears, even if the value is null, and this lets a null
        // overwrite the field's starting value.
        var rebateSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key outside the three names is passed over along with its whole value,
                    // including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    gameCate = nullableStringAdapter.fromJson(reader)
                    gameCateSet = true
                }

                1 -> {
                    cateId = nullableLongAdapter.fromJson(reader)
                    cateIdSet = true
                }

                2 -> {
                    rebate = nullableDoubleAdapter.fromJson(reader)
                    rebateSet = true
                }
            }
        }
        reader.endObject()
        // For {"rebate":0.5} only rebate is assigned, and gameCate and cateId keep the values the
        // new instance starts with.
        return UserInfoOutput.UserRebate().also {
            if (gameCateSet) {
                it.gameCate = gameCate
            }
            if (cateIdSet) {
                it.cateId = cateId
            }
            if (rebateSet) {
                it.rebate = rebate
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: UserInfoOutput.UserRebate?) {
        // Writing null throws here instead of emitting JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gameCate")
        nullableStringAdapter.toJson(writer, value_.gameCate)
        writer.name("cateId")
        nullableLongAdapter.toJson(writer, value_.cateId)
        writer.name("rebate")
        nullableDoubleAdapter.toJson(writer, value_.rebate)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 47 is 21 characters for "GeneratedJsonAdapter(", 25 for
        // "UserInfoOutput.UserRebate" and 1 for ')'.
        return StringBuilder(47).apply {
            append("GeneratedJsonAdapter(").append("UserInfoOutput.UserRebate").append(')')
        }.toString()
    }
}
