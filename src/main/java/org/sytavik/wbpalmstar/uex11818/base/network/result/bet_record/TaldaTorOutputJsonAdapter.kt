/*
 * Converts a JSON object into a TaldaTorOutput and back, using one delegate adapter per field type
 * taken from the given Moshi. fromJson records in a bit mask whether rows and other appeared. It
 * then builds the object either through the plain constructor or through a cached reflective
 * constructor that fills in defaults. The scalars code, success, msg and total are assigned after
 * construction, and each keeps the instance's own value when its key is absent. toJson writes
 * every key back in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes TaldaTorOutput by key: "success" maps to isSuccess and "msg" to message.
 * Unknown keys are skipped, not rejected.
 */
class TaldaTorOutputJsonAdapter(moshi: Moshi) : JsonAdapter<TaldaTorOutput>() {
    /**
     * Holds the reflective constructor once it is found. It is volatile so a value stored by one
     * thread is seen by others; two threads that race may each look it up.
     */
    @Volatile
    private var constructorRef: Constructor<TaldaTorOutput>? = null

    /**
     * selectName returns the index of the matched key, and the when branches in fromJson are keyed
     * by these indices, so reordering this list means renumbering them.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "rows",
            "other",
            "code",
            "success",
            "msg",
            "total",
        )
    private val nullableMutableListOfTaldaTorOutputDataAdapter:
            JsonAdapter<List<TaldaTorOutputData>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                TaldaTorOutputData::class.java,
            ),
            emptySet(),
            "rows",
        )

    private val nullableTaldaTorOtherOutputDataAdapter:
            JsonAdapter<TaldaTorOtherOutputData?> =
        moshi.adapter(
            TaldaTorOtherOutputData::class.java,
            emptySet(),
            "other",
        )

    /**
     * Shared by code and total, since both are Int fields.
     */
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

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(")
        append("TaldaTorOutput")
        append(')')
    }

    override fun fromJson(reader: JsonReader): TaldaTorOutput {
        var rows: List<TaldaTorOutputData>? = null
        var other: TaldaTorOtherOutputData? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // Bit 0 stands for rows and bit 1 for other, and a bit stays set while its key is unread.
        // Starting at -1 sets every bit, so each such parameter takes its default until its key is
        // seen.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rows = nullableMutableListOfTaldaTorOutputDataAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null replaces the
                    // constructor's default for rows.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    other = nullableTaldaTorOtherOutputDataAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    code = intAdapter.fromJson(reader)
                    // An explicit JSON null for this non-null field throws, naming both the
                    // property and the JSON key. A missing key is not an error.
                    if (code == null) {
                        throw Util.unexpectedNull(
                            "code",
                            "code",
                            reader,
                        )
                    }
                }
                3 -> {
                    isSuccess = booleanAdapter.fromJson(reader)
                    if (isSuccess == null) {
                        throw Util.unexpectedNull(
                            "isSuccess",
                            "success",
                            reader,
                        )
                    }
                }
                4 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        throw Util.unexpectedNull(
                            "message",
                            "msg",
                            reader,
                        )
                    }
                }
                5 -> {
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
        // 0xfffffffc means bits 0 and 1 are both cleared, so rows and other were both present. For
        // example, a body with only rows leaves mask0 at 0xfffffffe and takes the else branch.
        return if (mask0 == 0xfffffffc.toInt()) {
            TaldaTorOutput(
                rows = rows,
                other = other,
            ).apply {
                // These four are not constructor arguments. An absent key leaves its local null,
                // so the value the new instance already holds is kept.
                this.code = code ?: this.code
                this.isSuccess = isSuccess ?: this.isSuccess
                this.message = message ?: this.message
                this.total = total ?: this.total
            }
        } else {
            // Uses the synthetic constructor that takes the field values, an int mask and a
            // marker, and applies defaults for parameters whose mask bits are still set.
            val localConstructor: Constructor<TaldaTorOutput> = this.constructorRef ?:
            TaldaTorOutput::class.java.getDeclaredConstructor(
                List::class.java,
                TaldaTorOtherOutputData::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            localConstructor.newInstance(
                rows,
                other,
                mask0,
                null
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
        value_: TaldaTorOutput?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written every time in the same order, even when rows or other is null.
        writer.beginObject()
        writer.name("rows")
        nullableMutableListOfTaldaTorOutputDataAdapter.toJson(writer, value_.rows)
        writer.name("other")
        nullableTaldaTorOtherOutputDataAdapter.toJson(writer, value_.other)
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
