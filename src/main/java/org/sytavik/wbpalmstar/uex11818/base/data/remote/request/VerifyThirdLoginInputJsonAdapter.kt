/*
 * Converts VerifyThirdLoginInput to and from a JSON object through Moshi, handing each value to an
 * Int, String? or Long? adapter fetched once at construction. fromJson matches each name against
 * the options table by index, keeps the value in a local and clears that index's bit in a presence
 * mask. When every key appeared, the primary constructor builds the result. Otherwise the Kotlin
 * defaults constructor is looked up, cached in ctorRef and called with the mask, so absent
 * properties keep their declared defaults. toJson writes all thirteen names in the same fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VerifyThirdLoginInputJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyThirdLoginInput>() {
    /**
     * A name's position here is the index selectName returns, so this list must stay in step with
     * the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("loginSrc", "thirdLoginChannelName", "thirdChannelAuthCode", "facebookAccessToken", "googleAccessToken", "googleIdToken", "telegramId", "firstName", "lastName", "tgUserName", "photoUrl", "authDate", "telegramAuthHash")

    /**
     * The third argument is the property name Moshi reports in errors. All String properties share
     * nullableStringAdapter, and both Long properties share nullableLongAdapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "loginSrc")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "thirdLoginChannelName")
    /**
     * javaObjectType asks for the boxed java.lang.Long so the value can be null, unlike the
     * primitive int used for loginSrc.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "telegramId")

    // Cached synthetic defaults constructor, resolved on first use
    @Volatile
    private var ctorRef: Constructor<VerifyThirdLoginInput>? = null

    override fun fromJson(reader: JsonReader): VerifyThirdLoginInput {
        // Starts at 0 rather than null so the reflective constructor gets a non-null value for its
        // primitive int slot when the key is absent; the still-set mask bit then makes it use the
        // default 2.
        var loginSrc: Int? = 0
        var thirdLoginChannelName: String? = null
        var thirdChannelAuthCode: String? = null
        var facebookAccessToken: String? = null
        var googleAccessToken: String? = null
        var googleIdToken: String? = null
        var telegramId: Long? = null
        var firstName: String? = null
        var lastName: String? = null
        var tgUserName: String? = null
        var photoUrl: String? = null
        var authDate: Long? = null
        var telegramAuthHash: String? = null

        var mask = -1 // Initialize with all bits set (-1), 13 fields

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and its bit stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for loginSrc is rejected with the exception from
                    // Util.unexpectedNull instead of falling back to the default.
                    loginSrc = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("loginSrc", "loginSrc", reader)
                    // Clearing bit i marks property i as present. For
                    // {"loginSrc":1,"telegramId":5}, mask becomes -1 & ~1 & ~64 = -66.
                    mask = mask and (1 shl 0).inv()
                }
                1 -> {
                    // An explicit null is accepted and still clears the bit, so the property is
                    // set from JSON rather than defaulted.
                    thirdLoginChannelName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 1).inv()
                }
                2 -> {
                    thirdChannelAuthCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 2).inv()
                }
                3 -> {
                    facebookAccessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 3).inv()
                }
                4 -> {
                    googleAccessToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 4).inv()
                }
                5 -> {
                    googleIdToken = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 5).inv()
                }
                6 -> {
                    telegramId = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1 shl 6).inv()
                }
                7 -> {
                    firstName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 7).inv()
                }
                8 -> {
                    lastName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 8).inv()
                }
                9 -> {
                    tgUserName = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 9).inv()
                }
                10 -> {
                    photoUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 10).inv()
                }
                11 -> {
                    authDate = nullableLongAdapter.fromJson(reader)
                    mask = mask and (1 shl 11).inv()
                }
                12 -> {
                    telegramAuthHash = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1 shl 12).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName does not consume an unmatched name, so both the name and its
                    // value are skipped to reach the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8192 is -1 with its low 13 bits cleared. Any other value, such as -66 above, means a
        // key was missing and falls through to the defaults constructor.
        if (mask == -8192) { // all 13 field bits cleared: every field was present
            return VerifyThirdLoginInput(
                loginSrc = loginSrc!!,
                thirdLoginChannelName = thirdLoginChannelName,
                thirdChannelAuthCode = thirdChannelAuthCode,
                facebookAccessToken = facebookAccessToken,
                googleAccessToken = googleAccessToken,
                googleIdToken = googleIdToken,
                telegramId = telegramId,
                firstName = firstName,
                lastName = lastName,
                tgUserName = tgUserName,
                photoUrl = photoUrl,
                authDate = authDate,
                telegramAuthHash = telegramAuthHash
            )
        }

        // The volatile field is read once into a local; the first call that misses looks the
        // constructor up and stores it for later calls.
        val localCtorRef = ctorRef
        // The synthetic defaults constructor takes the 13 properties, then an int mask whose set
        // bits select declared defaults, then a DefaultConstructorMarker. Parameter types must
        // match exactly: primitive int for loginSrc and boxed Long for the Long? properties.
        val constructor = localCtorRef ?: VerifyThirdLoginInput::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, // loginSrc
            String::class.java, // thirdLoginChannelName
            String::class.java, // thirdChannelAuthCode
            String::class.java, // facebookAccessToken
            String::class.java, // googleAccessToken
            String::class.java, // googleIdToken
            Long::class.javaObjectType, // telegramId
            String::class.java, // firstName
            String::class.java, // lastName
            String::class.java, // tgUserName
            String::class.java, // photoUrl
            Long::class.javaObjectType, // authDate
            String::class.java, // telegramAuthHash
            Int::class.javaPrimitiveType, // mask
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also {
            ctorRef = it
        }

        // With mask -66, bits 0 and 6 are clear, so loginSrc and telegramId come from JSON. Every
        // other property takes its default, which is null in each case.
        val result = constructor.newInstance(
            loginSrc,
            thirdLoginChannelName,
            thirdChannelAuthCode,
            facebookAccessToken,
            googleAccessToken,
            googleIdToken,
            telegramId,
            firstName,
            lastName,
            tgUserName,
            photoUrl,
            authDate,
            telegramAuthHash,
            mask,
            null // Instance creation always has a null DefaultConstructorMarker
        )
        return result
    }

    /**
     * Every property name is written in declaration order, including those whose value is null. A
     * null object is refused instead of being written.
     */
    override fun toJson(writer: JsonWriter, value_: VerifyThirdLoginInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginSrc")
        intAdapter.toJson(writer, value_.loginSrc)
        writer.name("thirdLoginChannelName")
        nullableStringAdapter.toJson(writer, value_.thirdLoginChannelName)
        writer.name("thirdChannelAuthCode")
        nullableStringAdapter.toJson(writer, value_.thirdChannelAuthCode)
        writer.name("facebookAccessToken")
        nullableStringAdapter.toJson(writer, value_.facebookAccessToken)
        writer.name("googleAccessToken")
        nullableStringAdapter.toJson(writer, value_.googleAccessToken)
        writer.name("googleIdToken")
        nullableStringAdapter.toJson(writer, value_.googleIdToken)
        writer.name("telegramId")
        nullableLongAdapter.toJson(writer, value_.telegramId)
        writer.name("firstName")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("lastName")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.name("tgUserName")
        nullableStringAdapter.toJson(writer, value_.tgUserName)
        writer.name("photoUrl")
        nullableStringAdapter.toJson(writer, value_.photoUrl)
        writer.name("authDate")
        nullableLongAdapter.toJson(writer, value_.authDate)
        writer.name("telegramAuthHash")
        nullableStringAdapter.toJson(writer, value_.telegramAuthHash)
        writer.endObject()
    }

    /**
     * Fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(VerifyThirdLoginInput)"
    }
}
