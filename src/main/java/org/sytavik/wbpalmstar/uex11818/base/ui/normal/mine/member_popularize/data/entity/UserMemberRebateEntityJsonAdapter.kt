/*
 * Converts UserMemberRebateEntity to and from a JSON object that holds an optional integer hyType
 * and two required arrays of UserMemberRebate. fromJson collects each known key into a local,
 * skips unknown keys and builds the entity after endObject. toJson writes all three keys in fixed
 * order. Only hyType may be JSON null.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserMemberRebateEntityJsonAdapter(moshi: Moshi) : JsonAdapter<UserMemberRebateEntity>() {
    private val options: JsonReader.Options = JsonReader.Options.of("hyType", "userRebateList",
        "userThirdRebateList")

    /**
     * Uses the boxed Integer type, so this adapter accepts and returns null instead of rejecting
     * it as a primitive int adapter would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "hyType")

    private val listOfUserMemberRebateAdapter: JsonAdapter<List<UserMemberRebate>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UserMemberRebate::class.java),
            emptySet(), "userRebateList")

    override fun fromJson(reader: JsonReader): UserMemberRebateEntity {
        reader.beginObject()
        var hyType: Int? = null
        var userRebateList: List<UserMemberRebate>? = null
        var userThirdRebateList: List<UserMemberRebate>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // hyType has no null or missing check, so an absent key and a JSON null both leave
                // it null.
                0 -> hyType = nullableIntAdapter.fromJson(reader)
                1 -> userRebateList = listOfUserMemberRebateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userRebateList", "userRebateList", reader)
                2 -> userThirdRebateList = listOfUserMemberRebateAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userThirdRebateList", "userThirdRebateList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // These checks run only after endObject, so a missing list is reported after the rest of
        // the object has been read. If both lists are missing, userRebateList is named, because it
        // is checked first.
        return UserMemberRebateEntity(
                hyType = hyType,
                userRebateList = userRebateList ?: throw Util.missingProperty("userRebateList",
                        "userRebateList", reader),
                userThirdRebateList = userThirdRebateList ?: throw Util.missingProperty("userThirdRebateList", "userThirdRebateList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserMemberRebateEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hyType")
        // The name is written even when hyType is null. JsonWriter drops that name and value pair
        // unless serializeNulls is enabled.
        nullableIntAdapter.toJson(writer, value.hyType)
        writer.name("userRebateList")
        listOfUserMemberRebateAdapter.toJson(writer, value.userRebateList)
        writer.name("userThirdRebateList")
        listOfUserMemberRebateAdapter.toJson(writer, value.userThirdRebateList)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("UserMemberRebateEntity").append(')') }
    }
}
