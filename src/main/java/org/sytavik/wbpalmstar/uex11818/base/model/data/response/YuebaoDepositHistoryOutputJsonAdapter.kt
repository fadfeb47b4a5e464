/*
 * Converts a JSON object with the keys rows, code, success, msg and total into a
 * YuebaoDepositHistoryOutput and back, handing each value to a Moshi adapter obtained once when
 * this adapter is built. Reading first builds the object from rows alone. A bit mask chooses
 * between the plain constructor and a cached synthetic one. The four other values are then
 * assigned onto the finished object. Writing emits all five keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput.Data

class YuebaoDepositHistoryOutputJsonAdapter(moshi: Moshi) :
        JsonAdapter<YuebaoDepositHistoryOutput>() {
    /**
     * The position of each name here is the number selectName returns, so the when branches in
     * fromJson must keep this order; a name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "code", "success",
            "msg", "total")

    private val nullableListOfDataAdapter: JsonAdapter<List<Data>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Data::class.java),
            emptySet(), "rows")

    /**
     * One adapter serves both code and total.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
            emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "message")

    @Volatile
    private var constructorRef: Constructor<YuebaoDepositHistoryOutput>? = null

    override fun fromJson(reader: JsonReader): YuebaoDepositHistoryOutput {
        var rows: List<Data>? = null
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        // A set bit means the matching constructor parameter was not read; only bit 0 (rows) is
        // tracked, because the other four values are assigned after construction.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rows = nullableListOfDataAdapter.fromJson(reader)
                    // Bit 0 is cleared even when the value is JSON null, so an explicit null is
                    // passed on instead of the constructor default.
                    mask0 = mask0 and -2
                }
                // A null result is rejected with both the Kotlin name and the JSON name, for
                // example isSuccess and success.
                1 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code",
                        "code", reader)
                2 -> isSuccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isSuccess","success", reader)
                3 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message", "msg", reader)
                4 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total",
                        "total", reader)
            }
        }
        reader.endObject()
        val result: YuebaoDepositHistoryOutput
        // 0xfffffffe is -1 with bit 0 cleared, which means rows was present, so the one-argument
        // constructor is enough.
        if (mask0 == 0xfffffffe.toInt()) {
            result = YuebaoDepositHistoryOutput(rows)
        } else {
            // rows was absent: the synthetic constructor takes the list, an int mask and a marker,
            // and with bit 0 still set it uses the declared default for rows.
            val localConstructor: Constructor<YuebaoDepositHistoryOutput>? =
                    this.constructorRef
                        ?: (YuebaoDepositHistoryOutput::class.java.getDeclaredConstructor(
                    List::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            val localCtor = localConstructor!!
            // mask0 is still -1 here, and the trailing null fills the marker parameter.
            result = localCtor.newInstance(rows, mask0, null)
        }
        // Properties outside the constructor are applied to both construction paths
        return result.apply {
            // If a key was absent, the property keeps the value the constructor already gave it.
            this.code = code ?: this.code
            this.isSuccess = isSuccess ?: this.isSuccess
            this.message = message ?: this.message
            this.total = total ?: this.total
        }
    }

    override fun toJson(writer: JsonWriter, value_: YuebaoDepositHistoryOutput?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // The keys are written in the same order as options, whatever the values are.
        writer.name("rows")
        nullableListOfDataAdapter.toJson(writer, value_.rows)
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

    /**
     * 48 is the exact length of the text: 21 for the prefix, 26 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("YuebaoDepositHistoryOutput").append(')')
    }
}
