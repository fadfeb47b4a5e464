/*
 * Converts a JSON object to and from FundingOutput.Data with Moshi, handling sixteen named fields
 * through three shared adapters for nullable String, Int and Long values. fromJson reads the
 * object in one pass, matching each name to its position in the options table, storing the value
 * in a local and recording that the name appeared. Only after the object closes does it build a
 * Data with its no-argument constructor and copy in the fields that appeared. Absent names
 * therefore keep the constructor's values, while an explicit JSON null overwrites them with null.
 * toJson writes all sixteen names back in table order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FundingOutput_DataJsonAdapter(moshi: Moshi) : JsonAdapter<FundingOutput.Data>() {
    /**
     * A name's position in this table is the index selectName returns, so the numbered branches in
     * fromJson must follow the same order; for example "prizeType" is index 7 and "createdAt" is
     * index 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("orderNo",
            "userId",
            "userName",
            "tranType",
            "tranTypeName",
            "money",
            "addTime",
            "prizeType",
            "prizeSpec",
            "prizeDesc",
            "createdAt",
            "getedAt",
            "auditedAt",
            "rewardStatus",
            "activityName",
            "reason")

    /**
     * One adapter serves every String field, and it returns null for a JSON null instead of
     * failing.
     */
    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "orderNo")

    /**
     * javaObjectType selects the boxed Integer adapter, so prizeType and rewardStatus can receive
     * null; a primitive int adapter would reject a JSON null.
     */
    private val nullableIntAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "prizeType")

    /**
     * Boxed Long, shared by createdAt, getedAt and auditedAt, which are read as numbers while the
     * other date-like fields such as addTime are read as String.
     */
    private val nullableLongAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaObjectType, emptySet(), "createdAt")

    /**
     * The capacity of 40 is the exact result length: 21 characters of prefix, 18 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("FundingOutput.Data")
        append(')')
    }

    override fun fromJson(reader: JsonReader): FundingOutput.Data {
        // Each value has a matching Set flag because null alone cannot tell "name absent" apart
        // from "name present with a JSON null".
        var orderNo: String? = null
        var userId: String? = null
        var userName: String? = null
        var tranType: String? = null
        var tranTypeName: String? = null
        var money: String? = null
        var addTime: String? = null
        var prizeType: Int? = null
        var prizeSpec: String? = null
        var prizeDesc: String? = null
        var createdAt: Long? = null
        var getedAt: Long? = null
        var auditedAt: Long? = null
        var rewardStatus: Int? = null
        var activityName: String? = null
        var reason: String? = null
        var orderNoSet = false
        var userIdSet = false
        var userNameSet = false
        var tranTypeSet = false
        var tranTypeNameSet = false
        var moneySet = false
        var addTimeSet = false
        var prizeTypeSet = false
        var prizeSpecSet = false
        var prizeDescSet = false
        var createdAtSet = false
        var getedAtSet = false
        var auditedAtSet = false
        var rewardStatusSet = false
        var activityNameSet = false
        var reasonSet = false
        // Throws if the next token does not start an object, so a JSON array or bare value fails
        // before any field is read.
        reader.beginObject()
        while (reader.hasNext()) {
            // A name that repeats in the input is read again and overwrites the earlier value, so
            // the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unknown name is consumed together with its whole value, nested objects
                    // included, so the loop stays aligned on the next name.
                    reader.skipValue()
                }
                0 -> {
                    orderNo = nullableStringAdapter.fromJson(reader)
                    orderNoSet = true
                }
                1 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    userIdSet = true
                }
                2 -> {
                    userName = nullableStringAdapter.fromJson(reader)
                    userNameSet = true
                }
                3 -> {
                    tranType = nullableStringAdapter.fromJson(reader)
                    tranTypeSet = true
                }
                4 -> {
                    tranTypeName = nullableStringAdapter.fromJson(reader)
                    tranTypeNameSet = true
                }
                5 -> {
                    money = nullableStringAdapter.fromJson(reader)
                    moneySet = true
                }
                6 -> {
                    addTime = nullableStringAdapter.fromJson(reader)
                    addTimeSet = true
                }
                7 -> {
                    prizeType = nullableIntAdapter.fromJson(reader)
                    prizeTypeSet = true
                }
                8 -> {
                    prizeSpec = nullableStringAdapter.fromJson(reader)
                    prizeSpecSet = true
                }
                9 -> {
                    prizeDesc = nullableStringAdapter.fromJson(reader)
                    prizeDescSet = true
                }
                10 -> {
                    createdAt = nullableLongAdapter.fromJson(reader)
                    createdAtSet = true
                }
                11 -> {
                    getedAt = nullableLongAdapter.fromJson(reader)
                    getedAtSet = true
                }
                12 -> {
                    auditedAt = nullableLongAdapter.fromJson(reader)
                    auditedAtSet = true
                }
                13 -> {
                    rewardStatus = nullableIntAdapter.fromJson(reader)
                    rewardStatusSet = true
                }
                14 -> {
                    activityName = nullableStringAdapter.fromJson(reader)
                    activityNameSet = true
                }
                15 -> {
                    reason = nullableStringAdapter.fromJson(reader)
                    reasonSet = true
                }
            }
        }
        // Reached only after hasNext returns false, once every name, skipped ones included, has
        // been consumed.
        reader.endObject()
        // The data@ label lets each assignment target the new object's property; without it, the
        // same-named local would shadow the property and would only be assigned to itself.
        return FundingOutput.Data().apply data@{
            // Skipped when the name was absent, leaving whatever value Data() gave this property.
            if (orderNoSet) {
                this@data.orderNo = orderNo
            }
            if (userIdSet) {
                this@data.userId = userId
            }
            if (userNameSet) {
                this@data.userName = userName
            }
            if (tranTypeSet) {
                this@data.tranType = tranType
            }
            if (tranTypeNameSet) {
                this@data.tranTypeName = tranTypeName
            }
            if (moneySet) {
                this@data.money = money
            }
            if (addTimeSet) {
                this@data.addTime = addTime
            }
            if (prizeTypeSet) {
                this@data.prizeType = prizeType
            }
            if (prizeSpecSet) {
                this@data.prizeSpec = prizeSpec
            }
            if (prizeDescSet) {
                this@data.prizeDesc = prizeDesc
            }
            if (createdAtSet) {
                this@data.createdAt = createdAt
            }
            if (getedAtSet) {
                this@data.getedAt = getedAt
            }
            if (auditedAtSet) {
                this@data.auditedAt = auditedAt
            }
            if (rewardStatusSet) {
                this@data.rewardStatus = rewardStatus
            }
            if (activityNameSet) {
                this@data.activityName = activityName
            }
            if (reasonSet) {
                this@data.reason = reason
            }
        }
    }

    /**
     * Throws rather than writing null; wrap the adapter with nullSafe() wherever a null Data must
     * be written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: FundingOutput.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, even when null; whether a null pair appears in the output
        // depends on the writer's serializeNulls setting.
        writer.name("orderNo")
        nullableStringAdapter.toJson(writer, value_.orderNo)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("userName")
        nullableStringAdapter.toJson(writer, value_.userName)
        writer.name("tranType")
        nullableStringAdapter.toJson(writer, value_.tranType)
        writer.name("tranTypeName")
        nullableStringAdapter.toJson(writer, value_.tranTypeName)
        writer.name("money")
        nullableStringAdapter.toJson(writer, value_.money)
        writer.name("addTime")
        nullableStringAdapter.toJson(writer, value_.addTime)
        writer.name("prizeType")
        nullableIntAdapter.toJson(writer, value_.prizeType)
        writer.name("prizeSpec")
        nullableStringAdapter.toJson(writer, value_.prizeSpec)
        writer.name("prizeDesc")
        nullableStringAdapter.toJson(writer, value_.prizeDesc)
        writer.name("createdAt")
        nullableLongAdapter.toJson(writer, value_.createdAt)
        writer.name("getedAt")
        nullableLongAdapter.toJson(writer, value_.getedAt)
        writer.name("auditedAt")
        nullableLongAdapter.toJson(writer, value_.auditedAt)
        writer.name("rewardStatus")
        nullableIntAdapter.toJson(writer, value_.rewardStatus)
        writer.name("activityName")
        nullableStringAdapter.toJson(writer, value_.activityName)
        writer.name("reason")
        nullableStringAdapter.toJson(writer, value_.reason)
        writer.endObject()
    }
}
