/*
 * Converts GetThirdLoginChannelConfigInput to and from a JSON object with an int loginSrc and a
 * string superId. While reading, fromJson records which of the two fields appeared in a bit mask.
 * If both appeared, it calls the two-argument constructor directly. Otherwise it looks up, caches
 * and invokes the constructor that also takes the mask and a marker, which lets absent properties
 * take their declared defaults. toJson always writes both fields.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GetThirdLoginChannelConfigInputJsonAdapter(moshi: Moshi) : JsonAdapter<GetThirdLoginChannelConfigInput>() {
    /**
     * Volatile, so a constructor stored by one thread is seen by others; concurrent first calls
     * may each look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<GetThirdLoginChannelConfigInput>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("loginSrc", "superId")
    /**
     * Looked up for the primitive int type, matching the non-null Int property.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "loginSrc")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "superId")

    override fun fromJson(reader: JsonReader): GetThirdLoginChannelConfigInput {
        // Zero is only a placeholder; if loginSrc is absent, its mask bit stays set and the
        // constructor's default replaces it.
        var loginSrc: Int = 0
        reader.beginObject()
        var superId: String? = null
        // A set bit marks a property that was absent and takes the constructor's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    loginSrc = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "loginSrc",
                        "loginSrc",
                        reader,
                    )
                    // Clears bit 0 (1.inv() is all ones except the lowest bit) to mark loginSrc as
                    // supplied; -1 becomes -2.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    superId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "superId",
                        "superId",
                        reader,
                    )
                    // Clears bit 1 to mark superId as supplied; with both present the mask goes -1
                    // → -2 → -4.
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means only the two low bits are cleared, so both fields were read and superId is
        // non-null, which makes the cast succeed.
        if (mask0 == -4) {
            return GetThirdLoginChannelConfigInput(loginSrc = loginSrc, superId = superId as String)
        }
        // Reflection runs only on the first partial object per adapter; the parameter list is the
        // two properties, the int mask, then the marker type.
        val localConstructor: Constructor<GetThirdLoginChannelConfigInput> = this.constructorRef
            ?: GetThirdLoginChannelConfigInput::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The marker argument is passed as null; for example, JSON with only superId leaves mask0
        // = -3 (bit 0 set), so loginSrc gets its default rather than 0.
        return localConstructor.newInstance(loginSrc, superId, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value_: GetThirdLoginChannelConfigInput?) {
        // Null input throws, so nullable values need the nullSafe() wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("loginSrc")
        intAdapter.toJson(writer, value_.loginSrc)
        writer.name("superId")
        stringAdapter.toJson(writer, value_.superId)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetThirdLoginChannelConfigInput)"
}
