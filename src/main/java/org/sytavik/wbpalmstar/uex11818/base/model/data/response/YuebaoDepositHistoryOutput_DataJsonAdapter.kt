/*
 * Reads and writes YuebaoDepositHistoryOutput.Data as a JSON object with the keys userId, amount,
 * detail, createTime and remark. All five are nullable, and all five are passed to the
 * constructor. Reading records in a five-bit mask which keys appeared. When every key appeared,
 * the plain constructor is called. Otherwise a cached synthetic constructor receives the mask, so
 * the missing parameters take their declared defaults. Writing emits every key in the same fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositHistoryOutput.Data

class YuebaoDepositHistoryOutput_DataJsonAdapter(moshi: Moshi):
        JsonAdapter<Data>() {
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "amount", "detail",
            "createTime", "remark")

    /**
     * One nullable string adapter serves userId, createTime and remark.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "userId")

    /**
     * The boxed Double type is used so that amount can hold null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "amount")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "detail")

    @Volatile
    private var constructorRef: Constructor<Data>? = null

    override fun fromJson(reader: JsonReader): Data {
        var userId: String? = null
        var amount: Double? = null
        var detail: Int? = null
        var createTime: String? = null
        var remark: String? = null
        // Bits 0 to 4 stand for userId, amount, detail, createTime and remark; each bit is cleared
        // when its key is read, whether the value is null or not.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -2
                }
                1 -> {
                    amount = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -3
                }
                2 -> {
                    detail = nullableIntAdapter.fromJson(reader)
                    // -5 clears bit 2 (value 4); -9 and -17 below clear bits 3 and 4.
                    mask0 = mask0 and -5
                }
                3 -> {
                    createTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -9
                }
                4 -> {
                    remark = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and -17
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with the low five bits cleared, meaning every key was present.
        if (mask0 == 0xffffffe0.toInt()) {
            return Data(userId, amount, detail, createTime, remark)
        } else {
            // Worked case: if only remark is missing, mask0 ends as 0xfffffff0 and bit 4 stays
            // set. The synthetic constructor then uses remark's default, while the other four
            // parameters take the values that were read.
            val localConstructor: Constructor<Data>? = this.constructorRef ?: (Data::class.java.getDeclaredConstructor(
                String::class.java, Double::class.javaObjectType, Int::class.javaObjectType,
                String::class.java, String::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
            val localCtor = localConstructor!!
            // The final null fills the DefaultConstructorMarker parameter.
            return localCtor.newInstance(userId, amount, detail, createTime, remark, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: Data?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("amount")
        nullableDoubleAdapter.toJson(writer, value_.amount)
        writer.name("detail")
        nullableIntAdapter.toJson(writer, value_.detail)
        writer.name("createTime")
        nullableStringAdapter.toJson(writer, value_.createTime)
        writer.name("remark")
        nullableStringAdapter.toJson(writer, value_.remark)
        writer.endObject()
    }

    /**
     * 53 is the exact length of the text: 21 for the prefix, 31 for the type name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String {
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("YuebaoDepositHistoryOutput.Data").append(')')
        }
    }
}
