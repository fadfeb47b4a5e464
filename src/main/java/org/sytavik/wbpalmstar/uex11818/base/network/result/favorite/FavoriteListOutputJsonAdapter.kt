/*
 * Converts a JSON object into a FavoriteListOutput and back. fromJson reads the nested t value and
 * the scalar keys code, success, msg and total. It tracks in a bit mask whether t appeared, so it
 * can choose between the plain constructor and a cached reflective constructor that applies t's
 * default. The scalars are assigned after construction and keep the instance's own value when
 * their keys are absent. Unknown keys are skipped, and toJson always writes all five keys in a
 * fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.favorite

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FavoriteListOutputJsonAdapter(moshi: Moshi) :
    JsonAdapter<FavoriteListOutput>() {
    /**
     * Holds the reflective constructor after its first lookup. It is volatile so the stored value
     * is visible across threads; racing first calls may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<FavoriteListOutput>? = null

    /**
     * selectName returns the position in this list, and the when branches in fromJson depend on
     * that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "t",
            "code",
            "success",
            "msg",
            "total",
        )


    private val nullableFavoriteOutputAdapter: JsonAdapter<FavoriteOutput?> =
        moshi.adapter(
            FavoriteOutput::class.java,
            emptySet(),
            "t",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "code",
        )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(
            Boolean::class.java,
            emptySet(),
            "isSuccess",
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "message",
        )

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(")
        append("FavoriteListOutput")
        append(')')
    }

    override fun fromJson(reader: JsonReader): FavoriteListOutput {
        var t: FavoriteOutput? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // Only bit 0 is used, standing for t. Starting at -1 leaves it set until the key is read,
        // which asks for t's default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    t = nullableFavoriteOutputAdapter.fromJson(reader)
                    // Cleared even if t is JSON null, so an explicit null overrides the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    code = intAdapter.fromJson(reader)
                    // A JSON null for code, success, msg or total throws, while an absent key only
                    // leaves the local null.
                    if (code == null) {
                        throw Util.unexpectedNull(
                            "code",
                            "code",
                            reader,
                        )
                    }
                }

                2 -> {
                    isSuccess = booleanAdapter.fromJson(reader)
                    if (isSuccess == null) {
                        throw Util.unexpectedNull(
                            "isSuccess",
                            "success",
                            reader,
                        )
                    }
                }

                3 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull(
                            "message",
                            "msg",
                            reader,
                        )
                    }
                }

                4 -> {
                    total = intAdapter.fromJson(reader)
                    if (total == null) {
                        throw Util.unexpectedNull(
                            "total",
                            "total",
                            reader,
                        )
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equals 0xfffffffe only when t was read, so no default is needed. For {"code":0} the mask
        // stays -1 and the reflective path supplies t's default.
        return if (mask0 == 0xfffffffe.toInt()) {
            FavoriteListOutput(
                t = t,
            ).apply {
                // FavoriteListOutput declares only t in its constructor, so these four are
                // assigned here; a null local keeps the instance's current value.
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        } else {
            // Synthetic constructor taking t, the mask and a marker; it is looked up once and
            // reused.
            val localConstructor: Constructor<FavoriteListOutput> =
                this.constructorRef ?: FavoriteListOutput::class.java.getDeclaredConstructor(
                    FavoriteOutput::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            localConstructor.newInstance(
                t,
                mask0,
                null,
            ).apply {
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FavoriteListOutput?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writes t, code, success, msg and total every time; with a null t, the nested adapter and
        // the writer decide what is emitted.
        writer.beginObject()
        writer.name("t")
        nullableFavoriteOutputAdapter.toJson(writer, value_.t)
        writer.name("code")
        intAdapter.toJson(writer, value_.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value_.message)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
