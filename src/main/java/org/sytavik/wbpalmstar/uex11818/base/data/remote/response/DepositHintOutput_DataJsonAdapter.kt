/*
 * Maps DepositHintOutput.Data to a JSON object with one key, "prizeList", whose value is a
 * nullable list of DepositHintOutput.Prize read through Moshi's list adapter. Unknown keys are
 * skipped. Bit 0 of mask0 records whether the key was present, and this chooses the plain
 * constructor or the cached default-argument constructor.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DepositHintOutput_DataJsonAdapter(moshi: Moshi) :
    JsonAdapter<DepositHintOutput.Data>() {
    @Volatile
    private var constructorRef: Constructor<DepositHintOutput.Data>? = null

    private val options: JsonReader.Options =
        JsonReader.Options.of("prizeList")

    /**
     * Built from a parameterized List of Prize type, so each element is handed to whichever
     * adapter Moshi holds for Prize.
     */
    private val nullableListOfPrizeAdapter:
            JsonAdapter<List<DepositHintOutput.Prize?>?> =
        moshi.adapter(
            Types.newParameterizedType(
                MutableList::class.java,
                DepositHintOutput.Prize::class.java
            ),
            emptySet(), "prizeList"
        )

    override fun fromJson(reader: JsonReader): DepositHintOutput.Data {
        var prizeList: List<DepositHintOutput.Prize?>? = null
        // Bits cleared for constructor parameters that were present in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // JSON null gives a null list, yet it still counts as present.
                    prizeList = nullableListOfPrizeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        // Example: {"prizeList":[]} leaves mask0 at 0xfffffffe and calls the constructor with an
        // empty list, while {} leaves mask0 at -1, so prizeList takes its default.
        return if (mask0 == 0xfffffffe.toInt()) {
            DepositHintOutput.Data(
                prizeList = prizeList as List<DepositHintOutput.Prize>?,
            )
        } else {
            val localConstructor: Constructor<DepositHintOutput.Data> =
                this.constructorRef ?:
                DepositHintOutput.Data::class.java.getDeclaredConstructor(
                    List::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // Passes the list, then the mask whose set bit 0 asks for the default, then null for
            // the marker parameter.
            localConstructor.newInstance(prizeList, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: DepositHintOutput.Data?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("prizeList")
        nullableListOfPrizeAdapter.toJson(writer, value_.prizeList)
        writer.endObject()
    }

    /**
     * 44 is the exact length: 21 for "GeneratedJsonAdapter(", 22 for "DepositHintOutput.Data" and
     * 1 for ")".
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("DepositHintOutput.Data").append(')')
    }
}
