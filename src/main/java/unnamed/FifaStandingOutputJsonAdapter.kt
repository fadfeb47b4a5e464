/*
 * Converts FifaStandingOutput to and from a JSON object. Its "t" key holds the standing groups,
 * and "code", "success", "msg" and "total" map to the inherited code, isSuccess, message and total
 * properties. Only "t" is a constructor parameter, so the bitmask tracks only that key. The other
 * four values are kept in locals and assigned after construction. Unknown keys are skipped.
 */
package unnamed

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaStandingOutputJsonAdapter(
        moshi: Moshi
) : JsonAdapter<FifaStandingOutput>() {

    /**
     * The index order matches the when branches in fromJson: 0 "t", 1 "code", 2 "success", 3
     * "msg", 4 "total".
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg", "total")

    private val fifaStandingGroupsAdapter: JsonAdapter<FifaStandingGroups?> = moshi.adapter(FifaStandingGroups::class.java,
            emptySet(), "t")

    /**
     * Shared by both "code" and "total".
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "code")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSuccess")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<FifaStandingOutput>? = null

    override fun fromJson(reader: JsonReader): FifaStandingOutput {
        var groups: FifaStandingGroups? = null
        var code: Int? = null
        var success: Boolean? = null
        var msg: String? = null
        var total: Int? = null
        // Bit 0 clears when "t" is read; the other four keys never touch the mask because they are
        // not constructor parameters.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    groups = fifaStandingGroupsAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFEu.toInt()
                }
                1 -> {
                    // A JSON null here throws a JsonDataException instead of keeping the base
                    // value; the same holds for "success", "msg" and "total".
                    code = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("code", "code", reader)
                }
                2 -> {
                    success = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSuccess", "success", reader)
                }
                3 -> {
                    msg = stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("message", "msg", reader)
                }
                4 -> {
                    total = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("total", "total", reader)
                }
            }
        }
        reader.endObject()
        // With "t" present the mask is -2, and the ordinary constructor receives the parsed
        // groups.
        if (mask == 0xFFFFFFFE.toInt()) {
            return FifaStandingOutput(groups).also {
                // Each elvis keeps the value the new object already holds when its key was absent.
                // For example, {"t":{}} leaves code, isSuccess, message and total at their initial
                // values.
                it.code = code ?: it.code
                it.isSuccess = success ?: it.isSuccess
                it.message = msg ?: it.message
                it.total = total ?: it.total
            }
        } else {
            val localConstructorRef = this.constructorRef

            val constructor: Constructor<FifaStandingOutput> = if (localConstructorRef != null) this.constructorRef!!
            else {
                // Reached when "t" is missing: the mask stays -1, and bit 0 makes the synthetic
                // constructor default groups to null. The lookup is cached so later reads skip
                // reflection.
                val newConstructor = FifaStandingOutput::class.java.getDeclaredConstructor(FifaStandingGroups::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = newConstructor
                newConstructor
            }

            return constructor.newInstance(groups, mask, null).also {
                it.code = code ?: it.code
                it.isSuccess = success ?: it.isSuccess
                it.message = msg ?: it.message
                it.total = total ?: it.total
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: FifaStandingOutput?) {
        // All five keys are written on every call, including a null groups; a null root must be
        // wrapped with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("t")
        fifaStandingGroupsAdapter.toJson(writer, value.groups)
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

    override fun toString(): String {
        return StringBuilder(40).apply { append("GeneratedJsonAdapter(").append("FifaStandingOutput").append(')') }.toString()
    }
}
