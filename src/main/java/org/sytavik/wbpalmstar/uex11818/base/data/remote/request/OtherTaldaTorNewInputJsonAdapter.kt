/*
 * Converts OtherTaldaTorNewInput to and from a JSON object with two names, each handed to a Moshi
 * adapter for its nested input type. fromJson records which of the two names appeared and, once
 * the whole object is read, applies only those to a newly constructed instance. toJson writes both
 * names in a fixed order, first then second.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * [OtherTaldaTorNewInput] 的 Moshi 适配器。
 */
class OtherTaldaTorNewInputJsonAdapter(moshi: Moshi) : JsonAdapter<OtherTaldaTorNewInput>() {

    /**
     * The option indexes drive fromJson: 0 selects the first input and 1 the second, so reordering
     * these names means swapping the when branches.
     */
    private val options = JsonReader.Options.of(
        "mOtherTaldaTorFirstInput",
        "mOtherTaldaTorSecondInput"
    )

    private val nullableFirstOtherTaldaTorInputAdapter =
        moshi.adapter<OtherTaldaTorNewInput.FirstOtherTaldaTorInput?>(OtherTaldaTorNewInput.FirstOtherTaldaTorInput::class.java, emptySet(),
            "mOtherTaldaTorFirstInput")

    private val nullableSecondOtherTaldaTorInputAdapter =
        moshi.adapter<OtherTaldaTorNewInput.SecondOtherTaldaTorInput?>(OtherTaldaTorNewInput.SecondOtherTaldaTorInput::class.java, emptySet(),
            "mOtherTaldaTorSecondInput")

    override fun fromJson(reader: JsonReader): OtherTaldaTorNewInput {
        var mOtherTaldaTorFirstInput: OtherTaldaTorNewInput.FirstOtherTaldaTorInput? = null
        var mOtherTaldaTorSecondInput: OtherTaldaTorNewInput.SecondOtherTaldaTorInput? = null

        // 记录各字段是否在 JSON 中出现。
        var setFirst = false
        // The flags are needed because a null result alone cannot tell an absent key from an
        // explicit null; for example, {"mOtherTaldaTorFirstInput":null} sets setFirst while the
        // value stays null.
        var setSecond = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mOtherTaldaTorFirstInput =
                        nullableFirstOtherTaldaTorInputAdapter.fromJson(reader)
                    // If the name repeats, it is read again and the later value wins; the flag
                    // simply stays true.
                    setFirst = true
                }
                1 -> {
                    mOtherTaldaTorSecondInput =
                        nullableSecondOtherTaldaTorInputAdapter.fromJson(reader)
                    setSecond = true
                }
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 仅在对应字段出现时才显式 set，否则保留默认值。
        return OtherTaldaTorNewInput().apply {
            // Present keys overwrite the defaults, even with null. Absent keys keep whatever
            // OtherTaldaTorNewInput() sets.
            if (setFirst) this.mOtherTaldaTorFirstInput = mOtherTaldaTorFirstInput
            if (setSecond) this.mOtherTaldaTorSecondInput = mOtherTaldaTorSecondInput
        }
    }

    /**
     * Both names are written on every call, whatever was present when the object was read, so the
     * presence flags in fromJson have no effect on output.
     */
    override fun toJson(writer: JsonWriter, value_: OtherTaldaTorNewInput?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mOtherTaldaTorFirstInput")
        nullableFirstOtherTaldaTorInputAdapter.toJson(writer, value_.mOtherTaldaTorFirstInput)
        writer.name("mOtherTaldaTorSecondInput")
        nullableSecondOtherTaldaTorInputAdapter.toJson(writer, value_.mOtherTaldaTorSecondInput)
        writer.endObject()
    }

    /**
     * Capacity 44 = 21 for "GeneratedJsonAdapter(" + 22 for "OtherTaldaTorNewInput" + 1 for ")".
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("OtherTaldaTorNewInput").append(')')
    }
}
