/*
 * Converts UserInviteRebateEntity to and from a JSON object whose two keys each hold an array of
 * UserRebate objects. fromJson reads the object once, sends both keys through the same list
 * adapter, and builds the entity only after endObject. Both keys are required and neither may be
 * JSON null. Unknown keys are skipped, and toJson writes both keys in fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserInviteRebateEntityJsonAdapter(moshi: Moshi) : JsonAdapter<UserInviteRebateEntity>() {
    /**
     * The order of names here sets the indices that selectName returns: 0 for userRebateList and 1
     * for userThirdRebateList, which the when branches below match.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("userRebateList", "userThirdRebateList")

    private val arrayListOfUserRebateAdapter: JsonAdapter<ArrayList<UserRebate>> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, UserRebate::class.java),
            emptySet(), "userRebateList")

    override fun fromJson(reader: JsonReader): UserInviteRebateEntity {
        reader.beginObject()
        var userRebateList: ArrayList<UserRebate>? = null
        var userThirdRebateList: ArrayList<UserRebate>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> userRebateList =
                    arrayListOfUserRebateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userRebateList",
                            "userRebateList", reader)
                1 -> userThirdRebateList =
                    arrayListOfUserRebateAdapter.fromJson(reader) ?: throw Util.unexpectedNull("userThirdRebateList",
                            "userThirdRebateList", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves an unmatched name unread, so skipName must consume it
                    // before skipValue can discard the value, however deeply it nests.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the later value has already overwritten the earlier one by the
        // time this check runs.
        return UserInviteRebateEntity(
                userRebateList = userRebateList ?: throw Util.missingProperty("userRebateList",
                        "userRebateList", reader),
                userThirdRebateList = userThirdRebateList ?: throw Util.missingProperty("userThirdRebateList",
                        "userThirdRebateList", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserInviteRebateEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userRebateList")
        arrayListOfUserRebateAdapter.toJson(writer, value.userRebateList)
        writer.name("userThirdRebateList")
        arrayListOfUserRebateAdapter.toJson(writer, value.userThirdRebateList)
        writer.endObject()
    }

    /**
     * Capacity 44 equals the length of the finished string: 21 characters of prefix, 22 of type
     * name and 1 closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UserInviteRebateEntity").append(')') }
}
