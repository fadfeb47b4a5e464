/*
 * Reads and writes CaptchaEntity as a JSON object with Moshi, field by field, through one shared
 * String adapter. fromJson matches each key against a fixed name table, keeps the value of every
 * known key and skips the rest. It then builds a fresh entity in which keys absent from the JSON
 * keep the entity's empty-string defaults. toJson writes all eight properties in a fixed order. An
 * explicit JSON null for any known key, or a null entity passed to toJson, ends in an exception.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.captcha

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [CaptchaEntity].
 */
class CaptchaEntityJsonAdapter(moshi: Moshi) : JsonAdapter<CaptchaEntity>() {
    /**
     * The position of each name here is the index selectName returns, so the order must match
     * branches 0 to 7 in fromJson; for example, "token" is at index 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("captchaAppId", "ret", "ticket",
            "randstr", "token", "sitekey", "errorCode", "errorMessage")

    /**
     * One String adapter, looked up once, serves all eight fields.
     */
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "captchaAppId")

    override fun fromJson(reader: JsonReader): CaptchaEntity {
        reader.beginObject()
        // Locals start as null so that after the loop null means the key never appeared.
        var captchaAppId: String? = null
        var ret: String? = null
        var ticket: String? = null
        var randstr: String? = null
        var token: String? = null
        var sitekey: String? = null
        var errorCode: String? = null
        var errorMessage: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed, both name and value, so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null here makes unexpectedNull throw instead of storing null into a
                // non-null property; the same holds for every branch below.
                0 -> captchaAppId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("captchaAppId", "captchaAppId", reader)
                1 -> ret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ret", "ret",
                        reader)
                2 -> ticket = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("ticket", "ticket", reader)
                3 -> randstr = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("randstr", "randstr", reader)
                4 -> token = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "token", reader)
                5 -> sitekey = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sitekey", "sitekey", reader)
                6 -> errorCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("errorCode", "errorCode", reader)
                7 -> errorMessage = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("errorMessage", "errorMessage", reader)
            }
        }
        reader.endObject()
        // Absent keys fall back to the defaults of a new CaptchaEntity, so {"ret":"0"} yields ret
        // "0" and every other field "".
        return CaptchaEntity().apply {
            this.captchaAppId = captchaAppId ?: this.captchaAppId
            this.ret = ret ?: this.ret
            this.ticket = ticket ?: this.ticket
            this.randstr = randstr ?: this.randstr
            this.token = token ?: this.token
            this.sitekey = sitekey ?: this.sitekey
            this.errorCode = errorCode ?: this.errorCode
            this.errorMessage = errorMessage ?: this.errorMessage
        }
    }

    override fun toJson(writer: JsonWriter, value: CaptchaEntity?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("captchaAppId")
        stringAdapter.toJson(writer, value.captchaAppId)
        writer.name("ret")
        stringAdapter.toJson(writer, value.ret)
        writer.name("ticket")
        stringAdapter.toJson(writer, value.ticket)
        writer.name("randstr")
        stringAdapter.toJson(writer, value.randstr)
        writer.name("token")
        stringAdapter.toJson(writer, value.token)
        writer.name("sitekey")
        stringAdapter.toJson(writer, value.sitekey)
        writer.name("errorCode")
        stringAdapter.toJson(writer, value.errorCode)
        writer.name("errorMessage")
        stringAdapter.toJson(writer, value.errorMessage)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(CaptchaEntity)"
    }
}
