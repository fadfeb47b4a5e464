/*
 * Converts VerifyThirdLoginChannelOutput.Data to and from a JSON object with seven keys: five
 * strings, a nested tokenInfo object and a needGoogleValidCode flag. Moshi provides three child
 * adapters: one string adapter shared by all five string keys, one for LoginOutput.Data and one
 * for boxed Boolean. fromJson walks the object once, keeping each recognised value with a presence
 * flag, then copies only the present values into a new Data. toJson writes every key in options
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyThirdLoginChannelOutput_DataJsonAdapter(moshi: Moshi) :
        JsonAdapter<VerifyThirdLoginChannelOutput.Data>() {
    /**
     * selectName returns the position of a matched name here, from 0 for status through 6 for
     * needGoogleValidCode, and -1 for anything else. The when in fromJson depends on exactly this
     * order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "openId", "name", "email",
            "bindSource", "tokenInfo", "needGoogleValidCode")

    /**
     * This one instance serves status, openId, name, email and bindSource, since they share the
     * nullable String type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "status")

    /**
     * tokenInfo is parsed by whatever adapter Moshi holds for LoginOutput.Data, so the nested
     * object's contents are handled there.
     */
    private val nullableDataAdapter: JsonAdapter<LoginOutput.Data?> = moshi.adapter(LoginOutput.Data::class.java,
            emptySet(), "tokenInfo")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "needGoogleValidCode")

    override fun toString(): String = "GeneratedJsonAdapter(VerifyThirdLoginChannelOutput.Data)"

    override fun fromJson(reader: JsonReader): VerifyThirdLoginChannelOutput.Data {
        reader.beginObject()
        var status: String? = null
        var statusSet = 0
        var openId: String? = null
        var openIdSet = 0
        var name: String? = null
        var nameSet = 0
        var email: String? = null
        var emailSet = 0
        var bindSource: String? = null
        var bindSourceSet = 0
        var tokenInfo: LoginOutput.Data? = null
        var tokenInfoSet = 0
        var needGoogleValidCode: Boolean? = null
        var needGoogleValidCodeSet = 0
        // A key that appears twice keeps its later value, because each branch overwrites the local
        // and sets its flag again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    statusSet = 1
                }
                1 -> {
                    openId = nullableStringAdapter.fromJson(reader)
                    openIdSet = 1
                }
                2 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = 1
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = 1
                }
                4 -> {
                    bindSource = nullableStringAdapter.fromJson(reader)
                    bindSourceSet = 1
                }
                5 -> {
                    tokenInfo = nullableDataAdapter.fromJson(reader)
                    tokenInfoSet = 1
                }
                6 -> {
                    // A JSON null here is stored as null and still marks the key as present,
                    // unlike a key that is absent.
                    needGoogleValidCode = nullableBooleanAdapter.fromJson(reader)
                    needGoogleValidCodeSet = 1
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val result = VerifyThirdLoginChannelOutput.Data()
        // Each assignment is guarded by its flag. With the input {"openId":"x"}, only openId is
        // set and the other six properties keep their null defaults.
        if (statusSet != 0) {
            result.status = status
        }
        if (openIdSet != 0) {
            result.openId = openId
        }
        if (nameSet != 0) {
            result.name = name
        }
        if (emailSet != 0) {
            result.email = email
        }
        if (bindSourceSet != 0) {
            result.bindSource = bindSource
        }
        if (tokenInfoSet != 0) {
            result.tokenInfo = tokenInfo
        }
        if (needGoogleValidCodeSet != 0) {
            result.needGoogleValidCode = needGoogleValidCode
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value: VerifyThirdLoginChannelOutput.Data?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null property still has its name written, and the writer's serializeNulls setting
        // decides whether that pair is kept.
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value.status)
        writer.name("openId")
        nullableStringAdapter.toJson(writer, value.openId)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value.email)
        writer.name("bindSource")
        nullableStringAdapter.toJson(writer, value.bindSource)
        writer.name("tokenInfo")
        nullableDataAdapter.toJson(writer, value.tokenInfo)
        writer.name("needGoogleValidCode")
        nullableBooleanAdapter.toJson(writer, value.needGoogleValidCode)
        writer.endObject()
    }
}
