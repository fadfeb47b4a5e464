/*
 * Reads and writes UserWdActivityOutput.Data as a JSON object holding a wdRate number and a
 * userAcList array. fromJson walks the object's keys, keeps only the two it knows, and copies them
 * onto a no-argument Data instance. toJson writes both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class UserWdActivityOutput_DataJsonAdapter(moshi: Moshi) :
        JsonAdapter<UserWdActivityOutput.Data>() {
    /**
     * selectName gives 0 for wdRate and 1 for userAcList, matching the branches in fromJson. Any
     * other key gives -1 and is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("wdRate", "userAcList")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "wdRate")

    /**
     * The parameterized MutableList type makes Moshi supply a collection adapter. That adapter
     * reads each array element with whatever adapter Moshi has for UserActivity, so a bad element
     * fails the whole read.
     */
    private val nullableMutableListOfUserActivityAdapter: JsonAdapter<MutableList<UserWdActivityOutput.UserActivity>?>
            = moshi.adapter(Types.newParameterizedType(MutableList::class.java,
            UserWdActivityOutput.UserActivity::class.java), emptySet(), "userAcList")

    /**
     * 47 is the string's exact length: 21 for the prefix with its parenthesis, 25 for the dotted
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("UserWdActivityOutput.Data").append(')') }

    override fun fromJson(reader: JsonReader): UserWdActivityOutput.Data {
        var wdRate: Double? = null
        var userAcList: MutableList<UserWdActivityOutput.UserActivity>? = null
        var wdRateSet = false
        var userAcListSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    wdRate = nullableDoubleAdapter.fromJson(reader)
                    wdRateSet = true
                }
                1 -> {
                    userAcList = nullableMutableListOfUserActivityAdapter.fromJson(reader)
                    userAcListSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The set flags separate a missing key, which keeps the constructor's value, from an
        // explicit JSON null, which sets the property to null.
        val result = UserWdActivityOutput.Data(
        )
        if (wdRateSet) {
            result.wdRate = wdRate
        }
        if (userAcListSet) {
            result.userAcList = userAcList
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UserWdActivityOutput.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("wdRate")
        nullableDoubleAdapter.toJson(writer, value_.wdRate)
        writer.name("userAcList")
        nullableMutableListOfUserActivityAdapter.toJson(writer, value_.userAcList)
        writer.endObject()
    }
}
