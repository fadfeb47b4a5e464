/*
 * Reads and writes a ProductIndexOutput as a JSON object with the keys t, code, success, msg and
 * total. fromJson gathers each recognised key into a local and skips unknown keys. It then builds
 * the object with t alone and assigns the other four properties, keeping the object's own values
 * for keys that were absent. toJson writes all five keys in a fixed order, using the same per-type
 * adapters, which are created once in the constructor.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ProductIndexOutputJsonAdapter(moshi: Moshi): JsonAdapter<ProductIndexOutput>() {
  
    /**
     * The position in this list is the index selectName returns: 0 is t and 4 is total, while -1
     * means an unrecognised key, so reordering these strings means changing the when branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("t", "code", "success", "msg", "total")

    private val nullableProductIndexAdapter: JsonAdapter<ProductIndex?> = moshi.adapter(ProductIndex::class.java, emptySet(), "t")
    /**
     * Shared by code and total, which are both read and written as plain ints.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "code")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet<Annotation>(), "isSuccess")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "message")
  

    override fun fromJson(reader: JsonReader): ProductIndexOutput {
      var t: ProductIndex? = null
      var code: Int? = null
      var isSuccess: Boolean? = null
      var message: String? = null
      var total: Int? = null
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> t = nullableProductIndexAdapter.fromJson(reader)
          // A JSON null for code, success, msg or total fails the read with an exception naming
          // both the property and the JSON key; only t accepts null.
          1 -> code = intAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("code", "code", reader)
          2 -> isSuccess = booleanAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("isSuccess", "success", reader)
          3 -> message = stringAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("message", "msg", reader)
          4 -> total = intAdapter.fromJson(reader)
                     ?: throw Util.unexpectedNull("total", "total", reader)
          -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // Only t goes through the constructor and the rest are set afterwards, so they must be
      // writable. A missing key leaves its local null, so for example JSON without total keeps
      // whatever total the new object started with.
      return ProductIndexOutput(
        t = t
      ).apply {
        this.code = code ?: this.code
        this.isSuccess = isSuccess ?: this.isSuccess
        this.message = message ?: this.message
        this.total = total ?: this.total
      }
    }
  

    override fun toJson(writer: JsonWriter, value: ProductIndexOutput?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("t")
      nullableProductIndexAdapter.toJson(writer, value.t)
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
  

    /**
     * 40 is exactly the length of GeneratedJsonAdapter(ProductIndexOutput), so the builder never
     * has to grow.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("ProductIndexOutput").append(')')
      }
}
