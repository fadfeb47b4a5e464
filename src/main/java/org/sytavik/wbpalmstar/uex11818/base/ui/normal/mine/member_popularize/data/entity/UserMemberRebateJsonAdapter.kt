/*
 * Converts UserMemberRebate to and from a JSON object. Five keys, cateId, gameCate, rebate, max
 * and min, feed the constructor and must be present and non-null. isZenvoDex and isInputError are
 * read into locals and copied onto the built object only when present. Unknown keys are skipped,
 * and toJson writes all seven keys in fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserMemberRebateJsonAdapter(moshi: Moshi) : JsonAdapter<UserMemberRebate>() {
    /**
     * selectName returns indices 0 to 6 in this order, and each index picks a when branch. A name
     * not in this list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cateId", "gameCate", "rebate",
        "max", "min", "isZenvoDex", "isInputError")

    /**
     * One adapter serves all four integer keys: cateId, rebate, max and min.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "cateId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "gameCate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isZenvoDex")

    override fun fromJson(reader: JsonReader): UserMemberRebate {
        reader.beginObject()
        var cateId: Int? = null
        var gameCate: String? = null
        var rebate: Int? = null
        var max: Int? = null
        var min: Int? = null
        var isZenvoDex: Boolean? = null
        var isInputError: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails here, at the key itself, while an absent key fails later, when
                // the constructor arguments are checked.
                0 -> cateId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cateId",
                        "cateId", reader)
                1 -> gameCate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gameCate",
                        "gameCate", reader)
                2 -> rebate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rebate",
                        "rebate", reader)
                3 -> max = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max", "max", reader)
                4 -> min = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("min", "min", reader)
                // isZenvoDex and isInputError are not constructor parameters; a JSON null is
                // rejected but a missing key is allowed.
                5 -> isZenvoDex = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isZenvoDex", "isZenvoDex", reader)
                6 -> isInputError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isInputError", "isInputError", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The arguments are checked in parameter order, so the first absent key is the one
        // reported: if both rebate and min are missing, the error names rebate. The object is
        // built before the two booleans are applied, so an absent boolean keeps whatever value the
        // object holds after construction.
        return UserMemberRebate(
                cateId = cateId ?: throw Util.missingProperty("cateId", "cateId", reader),
                gameCate = gameCate ?: throw Util.missingProperty("gameCate", "gameCate", reader),
                rebate = rebate ?: throw Util.missingProperty("rebate", "rebate", reader),
                max = max ?: throw Util.missingProperty("max", "max", reader),
                min = min ?: throw Util.missingProperty("min", "min", reader)
        ).apply { this.isZenvoDex = isZenvoDex ?: this.isZenvoDex
            this.isInputError = isInputError ?: this.isInputError }
    }

    override fun toJson(writer: JsonWriter, value: UserMemberRebate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, both booleans included, so fromJson sets them again on the rebuilt
        // object.
        writer.beginObject()
        writer.name("cateId")
        intAdapter.toJson(writer, value.cateId)
        writer.name("gameCate")
        stringAdapter.toJson(writer, value.gameCate)
        writer.name("rebate")
        intAdapter.toJson(writer, value.rebate)
        writer.name("max")
        intAdapter.toJson(writer, value.max)
        writer.name("min")
        intAdapter.toJson(writer, value.min)
        writer.name("isZenvoDex")
        booleanAdapter.toJson(writer, value.isZenvoDex)
        writer.name("isInputError")
        booleanAdapter.toJson(writer, value.isInputError)
        writer.endObject()
    }

    /**
     * Capacity 38 equals the length of the finished string: 21 for the prefix, 16 for the type
     * name and 1 for the parenthesis.
     */
    override fun toString(): String {
        return buildString(38) {
            append("GeneratedJsonAdapter(").append("UserMemberRebate").append(')') }
    }
}
