/*
 * Converts a JSON response with fields t, success, msg and code to and from
 * GameAllJackpotMoneyOutput. t is a map from String keys to GameJackpotMoney entries, decoded by
 * whatever adapter Moshi supplies for that type; the other three fields use nullable Boolean,
 * String and Int adapters. The result is built on a no-argument instance so that absent names keep
 * its values. t must not be a JSON null, while the other three fields accept null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GameAllJackpotMoneyOutputJsonAdapter(moshi: Moshi) :
        JsonAdapter<GameAllJackpotMoneyOutput>() {
    private val options: JsonReader.Options = JsonReader.Options.of("t",
            "success",
            "msg",
            "code")

    /**
     * Keys are String, as JSON object keys are; each map value is decoded through Moshi's adapter
     * for GameJackpotMoney.
     */
    private val mutableMapOfStringGameJackpotMoneyAdapter:
            JsonAdapter<MutableMap<String, GameAllJackpotMoneyOutput.GameJackpotMoney>> =
            moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
                    GameAllJackpotMoneyOutput.GameJackpotMoney::class.java), emptySet(), "t")

    private val nullableBooleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "success")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "msg")

    private val nullableIntAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "code")

    /**
     * 47 is exactly 21 for the prefix, plus 25 for the type name, plus 1 for the parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(")
        append("GameAllJackpotMoneyOutput")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GameAllJackpotMoneyOutput {
        // t has no Set flag: a null here can only mean the name was absent, because a JSON null
        // for t throws while reading.
        var t: MutableMap<String, GameAllJackpotMoneyOutput.GameJackpotMoney>? = null
        var success: Boolean? = null
        var msg: String? = null
        var code: Int? = null
        var successSet = false
        var msgSet = false
        var codeSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A body such as {"t":null} fails with the name and the reader's path instead of
                // producing an empty map.
                0 -> t = mutableMapOfStringGameJackpotMoneyAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("t", "t", reader)
                1 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    successSet = true
                }
                2 -> {
                    msg = nullableStringAdapter.fromJson(reader)
                    msgSet = true
                }
                3 -> {
                    code = nullableIntAdapter.fromJson(reader)
                    codeSet = true
                }
            }
        }
        reader.endObject()
        return GameAllJackpotMoneyOutput().apply {
            // When t was absent, the property is assigned its own current value, which is whatever
            // the constructor set.
            this.t = t ?: this.t
            // A JSON null that is present for success, msg or code still overwrites the
            // constructor's value with null; only absence keeps that value.
            if (successSet) {
                this.success = success
            }
            if (msgSet) {
                this.msg = msg
            }
            if (codeSet) {
                this.code = code
            }
        }
    }

    /**
     * Throws on a null value, like the other adapters here; nullSafe() is needed to write a null
     * response.
     */
    override fun toJson(writer: JsonWriter, value_: GameAllJackpotMoneyOutput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        // Each map entry is written as a nested name and object pair keyed by its map key.
        mutableMapOfStringGameJackpotMoneyAdapter.toJson(writer, value_.t)
        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value_.success)
        writer.name("msg")
        nullableStringAdapter.toJson(writer, value_.msg)
        writer.name("code")
        nullableIntAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
