/*
 * Converts UserRebate to and from a JSON object, where the constructor's parameters have default
 * values. fromJson records each key it sees by clearing one bit of mask. If all eight keys
 * arrived, it calls the constructor directly. Otherwise it calls Kotlin's default-argument
 * constructor through reflection and passes the mask, so that absent parameters take their
 * defaults. That constructor is looked up once and cached in constructorRef, and toJson writes all
 * eight keys in fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UserRebateJsonAdapter(moshi: Moshi) : JsonAdapter<UserRebate>() {
    /**
     * Volatile, so a constructor cached by one thread is visible to other threads. If two threads
     * race the lookup, each stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<UserRebate>? = null

    private val options: JsonReader.Options = JsonReader.Options.of("cateId", "gameCate", "rebate",
        "max", "min", "isZenvoDex", "isInputError", "editRebate")

    /**
     * A boxed Integer adapter shared by cateId, rebate, max and min. Each of these keys accepts
     * JSON null and stores null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "cateId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "gameCate")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "isZenvoDex")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "editRebate")

    override fun fromJson(reader: JsonReader): UserRebate {
        var isZenvoDex = false
        reader.beginObject()
        var editRebate: String? = null
        // Each bit still set marks a parameter that was absent and takes its default value.
        var mask = -1
        // Both booleans start false. These starting values count only for present keys, because an
        // absent key leaves its bit set and the constructor's default applies instead.
        var isInputError = isZenvoDex
        var cateId: Int? = null
        var gameCate: String? = null
        var rebate: Int? = null
        var max: Int? = null
        var min: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    cateId = nullableIntAdapter.fromJson(reader)
                    // The key at index n clears bit 1 shl n, so bits 0 through 7 track cateId
                    // through editRebate.
                    mask = mask and 1.inv()
                }
                1 -> {
                    gameCate = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    rebate = nullableIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    max = nullableIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    min = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    // Unlike the four nullable fields above, the two booleans and editRebate
                    // reject JSON null outright.
                    isZenvoDex = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isZenvoDex", "isZenvoDex", reader)
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    isInputError = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isInputError", "isInputError", reader)
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    editRebate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "editRebate", "editRebate", reader)
                    mask = mask and 0x80.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 has all 32 bits set, and clearing the low eight gives 0xFFFFFF00, which is -256, so
        // this holds only when every key appeared. editRebate is then non-null, because bit 7 is
        // cleared only after a non-null read, so the cast below cannot fail.
        if (mask == -256) {
            // All parameters were present.
            return UserRebate(
                cateId = cateId,
                gameCate = gameCate,
                rebate = rebate,
                max = max,
                min = min,
                isZenvoDex = isZenvoDex,
                isInputError = isInputError,
                editRebate = editRebate as String
            )
        }
        // The parameters are the eight properties in declaration order, with the booleans as
        // primitives, followed by the Int mask and the marker type that sets this constructor
        // apart.
        val localConstructor: Constructor<UserRebate> = this.constructorRef
            ?: UserRebate::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For example, if only cateId and editRebate are present, mask is -1 minus 1 minus 128,
        // which is -130. Its six set bits make the constructor ignore the nulls and false values
        // passed for those parameters and use its defaults instead. The trailing null fills the
        // marker argument.
        return localConstructor.newInstance(
            cateId,
            gameCate,
            rebate,
            max,
            min,
            isZenvoDex,
            isInputError,
            editRebate,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: UserRebate?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cateId")
        nullableIntAdapter.toJson(writer, value.cateId)
        writer.name("gameCate")
        nullableStringAdapter.toJson(writer, value.gameCate)
        writer.name("rebate")
        nullableIntAdapter.toJson(writer, value.rebate)
        writer.name("max")
        nullableIntAdapter.toJson(writer, value.max)
        writer.name("min")
        nullableIntAdapter.toJson(writer, value.min)
        writer.name("isZenvoDex")
        booleanAdapter.toJson(writer, value.isZenvoDex)
        writer.name("isInputError")
        booleanAdapter.toJson(writer, value.isInputError)
        writer.name("editRebate")
        stringAdapter.toJson(writer, value.editRebate)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("UserRebate").append(')') }
    }
}
