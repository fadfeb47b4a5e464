/*
 * Converts between JSON objects with the keys "negProfitCycle" and "validBetCycleList" and
 * AgentNegativeProfitData. fromJson records in a bitmask which keys it read. When both keys were
 * read, it calls the constructor directly. Otherwise it calls, through reflection, the constructor
 * that takes the mask, so any absent property gets its default value. That reflective constructor
 * is looked up once and cached in constructorRef.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AgentNegativeProfitDataJsonAdapter(moshi: Moshi) : JsonAdapter<AgentNegativeProfitData>() {
    /**
     * The order here sets the index selectName returns: 0 for negProfitCycle, 1 for
     * validBetCycleList and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("negProfitCycle", "validBetCycleList")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "negProfitCycle")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
                emptySet(), "validBetCycleList")

    /**
     * Volatile so other threads see the cached constructor. Two threads racing here may both look
     * it up, which only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<AgentNegativeProfitData>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"AgentNegativeProfitData"})"

    override fun fromJson(reader: JsonReader): AgentNegativeProfitData {
        reader.beginObject()
        var negProfitCycle: Int? = null
        var validBetCycleList: List<Int>? = null
        // Each property read clears its bit; set bits make the constructor use its default value.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    negProfitCycle = nullableIntAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2, even when the JSON value is null.
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    validBetCycleList = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 is -1 with bits 0 and 1 both cleared, which means both keys appeared. For example,
        // reading only negProfitCycle leaves -2, so decoding takes the reflective path below.
        if (mask0 == -4) {
            return AgentNegativeProfitData(
                    negProfitCycle = negProfitCycle,
                    validBetCycleList = validBetCycleList
            )
        }
        // The constructor is looked up by its parameter types: both values, the int mask, and the
        // marker type.
        val localConstructor: Constructor<AgentNegativeProfitData> = this.constructorRef
                ?: AgentNegativeProfitData::class.java.getDeclaredConstructor(
                        Int::class.javaObjectType,
                        List::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // The mask marks which arguments are replaced by defaults, and the trailing null fills the
        // marker parameter.
        return localConstructor.newInstance(negProfitCycle, validBetCycleList, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: AgentNegativeProfitData?) {
        // A null top-level value throws rather than being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("negProfitCycle")
        nullableIntAdapter.toJson(writer, value.negProfitCycle)

        writer.name("validBetCycleList")
        nullableListOfIntAdapter.toJson(writer, value.validBetCycleList)

        writer.endObject()
    }
}
