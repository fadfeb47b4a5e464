/*
 * Converts FifaUserPickRecordOutput to and from a JSON object with keys rows, code, success, msg
 * and total, using one Moshi sub-adapter per value type. fromJson gathers each known key into a
 * local and tracks in a bit mask whether rows appeared. It then builds the object through either
 * the one-argument constructor or a reflected defaults constructor, and assigns the other four
 * properties only where the JSON supplied them. toJson writes all five keys every time, under the
 * names fromJson reads.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaUserPickRecordOutputJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FifaUserPickRecordOutput>() {

    /**
     * Position in this list is the index selectName returns, and the when branches in fromJson
     * depend on it, so reordering the names breaks the mapping.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("rows", "code", "success", "msg", "total")

    private val nullableListOfFifaUserPickRecordAdapter: JsonAdapter<List<FifaUserPickRecord>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                FifaUserPickRecord::class.java,
            ),
            emptySet(), "rows",
        )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(), "code"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(), "isSuccess"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "message",
    )

    /**
     * Filled on first use by the path where rows is missing; a race between threads only repeats
     * the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<FifaUserPickRecordOutput>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"FifaUserPickRecordOutput"})"

    override fun fromJson(reader: JsonReader): FifaUserPickRecordOutput {
        var rows: List<FifaUserPickRecord>? = null
        var code: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var total: Int? = null
        // Starts with all bits set, and bit 0 still set means rows was absent, so the constructor
        // must use its own default for that parameter.
        var pickRecordMask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null here still clears the bit, so null is passed explicitly instead
                    // of the default.
                    rows = nullableListOfFifaUserPickRecordAdapter.fromJson(reader)
                    // Clear the bit of the "rows" default parameter
                    pickRecordMask = pickRecordMask and 0xfffffffe.toInt()
                }

                // For the four scalar keys a present-but-null value throws, while an absent key
                // leaves its local null.
                1 -> code = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("code", "code", reader)

                2 -> success = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSuccess", "success", reader)

                3 -> msg = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("message", "msg", reader)

                4 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
            }
        }
        reader.endObject()

        // Example: {"rows":[],"code":0} clears bit 0, the mask equals 0xfffffffe and the
        // one-argument constructor runs; without rows the mask stays -1 and the reflected path
        // runs.
        return if (pickRecordMask == 0xfffffffe.toInt()) {
            FifaUserPickRecordOutput(rows)
        } else {
            val localCtor = constructorRef
                ?: FifaUserPickRecordOutput::class.java
                    .getDeclaredConstructor(
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER,
                    )!!.also { constructorRef = it }

            // The mask tells the defaults constructor to supply rows itself, and the trailing null
            // fills the marker parameter.
            localCtor.newInstance(rows, pickRecordMask, null)
        }.apply {
            // Keys missing from the JSON keep whatever value the constructor gave the property.
            this.code = code ?: this.code
            this.isSuccess = success ?: this.isSuccess
            this.message = msg ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value: FifaUserPickRecordOutput?) {
        if (value == null) {
            // Null values are rejected here, so callers that need them must wrap this adapter with
            // nullSafe().
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }

        writer.beginObject()
        writer.name("rows")
        nullableListOfFifaUserPickRecordAdapter.toJson(writer, value.rows)
        writer.name("code")
        intAdapter.toJson(writer, value.code)
        writer.name("success")
        booleanAdapter.toJson(writer, value.isSuccess)
        writer.name("msg")
        stringAdapter.toJson(writer, value.message)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.endObject()
    }
}
