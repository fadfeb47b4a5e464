/*
 * Converts FifaWorldCupFixturesDetailsOutput to and from JSON. Only rows is a constructor
 * parameter. code, success, msg and total are read into locals and assigned to properties after
 * construction, and each is assigned only if its name appeared. A one-bit mask chooses between the
 * plain constructor and the default-argument constructor for rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FifaWorldCupFixturesDetailsOutputJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FifaWorldCupFixturesDetailsOutput>() {
    /**
     * The indexes 0 to 4 here match the when branches below, and the JSON names success and msg
     * map to the properties isSuccess and message.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rows", "code", "success", "msg", "total")

    private val nullableListOfFifaWorldCupFixturesDetailAdapter: JsonAdapter<List<FifaWorldCupFixturesDetail>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FifaWorldCupFixturesDetail::class.java),
        emptySet(), "rows")

    /**
     * Shared by code and total; as a non-null adapter, it makes a JSON null fail in fromJson
     * rather than produce a null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "code")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(),
        "isSuccess")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")

    /**
     * Default-argument constructor, looked up only the first time a response arrives without
     * "rows".
     */
    @Volatile
    private var constructorRef: Constructor<FifaWorldCupFixturesDetailsOutput>? = null

    override fun toString(): String = buildString(55) {
        append("GeneratedJsonAdapter(").append("FifaWorldCupFixturesDetailsOutput").append(')')
    }

    override fun fromJson(reader: JsonReader): FifaWorldCupFixturesDetailsOutput {
        var rows: List<FifaWorldCupFixturesDetail>? = null
        var mask0: Int = -1
        var code: Int? = null
        var isSuccess: Boolean? = null
        var message: String? = null
        var total: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    rows = this.nullableListOfFifaWorldCupFixturesDetailAdapter.fromJson(reader)
                    // -2 is -1 with bit 0 cleared, recording that rows was present, even as an
                    // explicit null.
                    mask0 = mask0 and -2
                }
                1 -> {
                    // unexpectedNull builds an exception naming both the property and the JSON
                    // name, so an explicit null for code aborts the whole parse.
                    code = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                        reader)
                }
                2 -> {
                    isSuccess = this.booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSuccess",
                        "success", reader)
                }
                3 -> {
                    message = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "msg", reader)
                }
                4 -> {
                    total = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                }
            }
        }
        reader.endObject()
        val localInstance: FifaWorldCupFixturesDetailsOutput
        // Taking this branch means rows appeared, so the plain constructor can be called with the
        // value read.
        if (mask0 == -2) {
            localInstance = FifaWorldCupFixturesDetailsOutput(
                rows = rows
            )
        } else {
            var localConstructorRef: Constructor<FifaWorldCupFixturesDetailsOutput>? = this.constructorRef
            if (localConstructorRef == null) {
                localConstructorRef =
                    FifaWorldCupFixturesDetailsOutput::class.java.getDeclaredConstructor(List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructorRef
            }
            // mask0 is still -1 here, so bit 0 tells the constructor to use the default for rows.
            localInstance = localConstructorRef.newInstance(rows, mask0, null)
        }
        // A missing name leaves the local null, and the property then keeps whatever value the
        // object was built with.
        code?.let {
            localInstance.code = it
        }
        isSuccess?.let {
            localInstance.isSuccess = it
        }
        message?.let {
            localInstance.message = it
        }
        total?.let {
            localInstance.total = it
        }
        return localInstance
    }

    override fun toJson(writer: JsonWriter, value_: FifaWorldCupFixturesDetailsOutput?) {
        // A null object cannot be written here; callers that need null must wrap the adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rows")
        this.nullableListOfFifaWorldCupFixturesDetailAdapter.toJson(writer, value_.rows)
        writer.name("code")
        this.intAdapter.toJson(writer, value_.code)
        writer.name("success")
        this.booleanAdapter.toJson(writer, value_.isSuccess)
        writer.name("msg")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("total")
        this.intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
