/*
 * Converts BetCancelOrderOutput to and from a JSON object with the keys code, success, msg and
 * total. Reading matches each key against a prebuilt options table and hands its value to an Int,
 * Boolean or String adapter taken from the Moshi instance at construction. Only keys that were
 * present are copied onto a freshly built object. Writing always emits all four keys in that fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.network.result.settle

class BetCancelOrderOutputJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput>() {
    /**
     * The index of each name is what selectName returns, so this order must match the branches 0
     * to 3 in fromJson.
     */
    private val options: com.squareup.moshi.JsonReader.Options =
        com.squareup.moshi.JsonReader.Options.of("code", "success", "msg", "total")

    /**
     * One Int adapter serves both code and total.
     */
    private val intAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int> =
        moshi.adapter(kotlin.Int::class.java, kotlin.collections.emptySet(), "code")

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<kotlin.Boolean> =
        moshi.adapter(kotlin.Boolean::class.java, kotlin.collections.emptySet(), "isSuccess")

    private val stringAdapter: com.squareup.moshi.JsonAdapter<kotlin.String> =
        moshi.adapter(kotlin.String::class.java, kotlin.collections.emptySet(), "message")

    override fun fromJson(reader: com.squareup.moshi.JsonReader): org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput {
        // Nullable locals let a missing key be told apart from a read value; a missing key keeps
        // whatever BetCancelOrderOutput() sets.
        var code: kotlin.Int? = null
        var isSuccess: kotlin.Boolean? = null
        var message: kotlin.String? = null
        var total: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null, such as {"code":null}, throws a JsonDataException naming
                // both the property and the JSON key.
                0 -> code = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "code",
                    "code",
                    reader
                )

                1 -> isSuccess =
                    booleanAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "isSuccess",
                        "success",
                        reader
                    )

                2 -> message = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "message",
                    "msg",
                    reader
                )

                3 -> total = intAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                    "total",
                    "total",
                    reader
                )

                -1 -> {
                    // -1 means an unknown key; its name and value are skipped so extra fields are
                    // tolerated. For a repeated key, the last value wins.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A no-argument constructor is needed here.
        val result = BetCancelOrderOutput()
        code?.let { result.code = it }
        isSuccess?.let { result.isSuccess = it }
        message?.let { result.message = it }
        total?.let { result.total = it }
        return result
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: org.sytavik.wbpalmstar.uex11818.base.network.result.settle.BetCancelOrderOutput?) {
        if (value == null) {
            // A null value is rejected; callers needing null must wrap this adapter with
            // nullSafe().
            throw java.lang.NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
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

    override fun toString(): kotlin.String {
        // 42 is only the builder's starting capacity.
        return buildString(42) {
            append("GeneratedJsonAdapter")
            append('(')
            append("BetCancelOrderOutput")
            append(')')
        }
    }
}
