/*
 * Converts between JSON objects and ThirdRebateEntity values with Moshi, using the keys firmType,
 * firmCode, thirdDebate and debateLimit. fromJson reads each known value and keeps a bitmask of
 * which string fields appeared. If all three appeared, it calls the plain constructor. Otherwise
 * it calls a cached reflective constructor that receives the mask, so absent fields take their
 * declared defaults. debateLimit has no such fallback and must be present and non-null. toJson
 * writes all four keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.Volatile

internal class ThirdRebateEntityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ThirdRebateEntity>() {

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("firmType",
        "firmCode",
        "thirdDebate",
        "debateLimit")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "firmType")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "debateLimit")

    /**
     * Caches the default-argument constructor after its first reflective lookup, so later reads
     * skip getDeclaredConstructor.
     */
    @Volatile
    private var constructorRef: Constructor<ThirdRebateEntity>? = null

    /**
     * 39 is the exact length of the result: 21 for the prefix, 17 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("ThirdRebateEntity").append(')')
    }

    override fun fromJson(reader: JsonReader): ThirdRebateEntity {
        var firmType: String? = null
        var firmCode: String? = null
        var thirdDebate: String? = null
        var debateLimit: Boolean? = null
        // Every bit starts set, and each string field clears its own bit when read, even when its
        // JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // firmType
                    firmType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000001.inv())
                }
                1 -> {
                    // firmCode
                    firmCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000002.inv())
                }
                2 -> {
                    // thirdDebate
                    thirdDebate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (0x00000004.inv())
                }
                // debateLimit clears no bit because it has no default. An explicit JSON null fails
                // here with unexpectedNull, while a missing key is caught only after the loop.
                3 -> {
                    // debateLimit
                    debateLimit = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("debateLimit",
                            "debateLimit",
                            reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // A -1 from selectName leaves the name unread, so skipName consumes it before
                    // skipValue drops the value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the low three bits cleared, so it means all three strings were seen. For
        // example, {"firmType":"A","debateLimit":true} leaves mask0 at -2 and takes the else
        // branch.
        return if (mask0 == -8) {
            ThirdRebateEntity(firmType = firmType,
                firmCode = firmCode,
                thirdDebate = thirdDebate,
                debateLimit = debateLimit
                    ?: throw Util.missingProperty("debateLimit",
                        "debateLimit",
                        reader))
        } else {
            // The extra Int and marker parameters select Kotlin's default-argument constructor, in
            // which each set mask bit makes that parameter take its default. With mask0 at -2,
            // firmCode and thirdDebate get defaults.
            @Suppress("UNCHECKED_CAST")
            val localConstructor = this.constructorRef ?: ThirdRebateEntity::class.java
                .getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
            localConstructor.newInstance(firmType,
                firmCode,
                thirdDebate,
                debateLimit ?: throw Util.missingProperty("debateLimit",
                    "debateLimit",
                    reader),
                mask0,
                null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: ThirdRebateEntity?) {
        // A null value is refused rather than written as JSON null; wrapping this adapter with
        // nullSafe() handles null first.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("firmType")
        nullableStringAdapter.toJson(writer, value_.firmType)
        writer.name("firmCode")
        nullableStringAdapter.toJson(writer, value_.firmCode)
        writer.name("thirdDebate")
        nullableStringAdapter.toJson(writer, value_.thirdDebate)
        writer.name("debateLimit")
        booleanAdapter.toJson(writer, value_.debateLimit)
        writer.endObject()
    }
}
