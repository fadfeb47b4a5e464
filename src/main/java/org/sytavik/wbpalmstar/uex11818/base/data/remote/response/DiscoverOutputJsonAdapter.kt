/*
 * Reads and writes DiscoverOutput as JSON through Moshi. The nested t object goes to the Data
 * adapter, and the inherited success, msg and code fields go to nullable scalar adapters. fromJson
 * walks the object once, keeping each recognized value and whether its key appeared. It then
 * builds the model from t and sets only those inherited fields whose keys were present. toJson
 * emits the same four names in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DiscoverOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DiscoverOutput>() {

    /**
     * The index of each name here is the branch number matched in fromJson, so reordering this
     * list requires reordering the when branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "success", "msg", "code")

    private val nullableDataAdapter: JsonAdapter<DiscoverOutput.Data?> = moshi.adapter(
        DiscoverOutput.Data::class.java, emptySet(), "t"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "success"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "msg"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "code"
    )

    override fun fromJson(reader: JsonReader): DiscoverOutput {
        reader.beginObject()
        var t: DiscoverOutput.Data? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null

        // 记录字段是否出现，出现时才覆盖
        var hasSuccess = false
        var hasMsg = false
        var hasCode = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> { // t
                    // t needs no presence flag because an absent t and the constructor default are
                    // both null.
                    t = nullableDataAdapter.fromJson(reader)
                }
                1 -> { // success
                    success = nullableBooleanAdapter.fromJson(reader)
                    hasSuccess = true
                }
                2 -> { // msg
                    msg = nullableStringAdapter.fromJson(reader)
                    hasMsg = true
                }
                3 -> { // code
                    code = nullableIntAdapter.fromJson(reader)
                    hasCode = true
                }
                else -> {
                    // selectName returns -1 without consuming an unmatched name, so the name and
                    // then its value must both be skipped to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 先用 t 构造
        val model = DiscoverOutput(t = t)

        // 仅当 JSON 中确实出现这些字段时，才覆盖父类的值
        if (hasSuccess) model.success = success
        // For example, {"msg":null} sets msg to null and overwrites the inherited value, while
        // JSON with no msg key leaves that value untouched.
        if (hasMsg) model.msg = msg
        if (hasCode) model.code = code

        return model
    }

    override fun toJson(writer: JsonWriter, value: DiscoverOutput?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()

        // t
        writer.name("t")
        // All four names are written even when a value is null; whether such pairs appear in the
        // output depends on the writer's serializeNulls setting.
        nullableDataAdapter.toJson(writer, value.t)

        // success / msg / code
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)

        writer.name("msg")
        nullableStringAdapter.toJson(writer, value.msg)

        writer.name("code")
        nullableIntAdapter.toJson(writer, value.code)

        writer.endObject()
    }

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(")
        append("DiscoverOutput")
        append(")")
    }
}
