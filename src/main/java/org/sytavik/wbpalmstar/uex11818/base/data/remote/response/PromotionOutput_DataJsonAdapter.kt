/*
 * Reads and writes PromotionOutput.Data as a JSON object with the keys activityList, imageList,
 * imageCategoryList and currency. Each value goes to a nested adapter that Moshi supplies in the
 * constructor. fromJson walks the object once and records in a bit mask which keys appeared. If
 * all four were seen it calls the plain constructor; otherwise it uses a cached default-argument
 * constructor, so absent keys keep their declared defaults. toJson writes the same four keys in
 * the same fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PromotionOutput_DataJsonAdapter : JsonAdapter<PromotionOutput.Data> {
  @Volatile
  private var constructorRef: Constructor<PromotionOutput.Data>? = null

  /**
   * The key order here fixes the indexes selectName returns in fromJson: 0 activityList, 1
   * imageList, 2 imageCategoryList, 3 currency.
   */
  private val options: JsonReader.Options

  private val nullableListOfPromotionActivityAdapter: JsonAdapter<List<PromotionActivity>?>

  private val nullableListOfPromotionImageAdapter: JsonAdapter<List<PromotionImage>?>

  private val nullableListOfPromotionImageCategoryAdapter: JsonAdapter<List<PromotionImageCategory>?>

  private val nullablePromotionCurrencyAdapter: JsonAdapter<PromotionCurrency?>

  public constructor(moshi: Moshi) {
    val options: JsonReader.Options = JsonReader.Options.of("activityList", "imageList", "imageCategoryList", "currency")
    this.options = options
    val nullableListOfPromotionActivityAdapter: JsonAdapter<List<PromotionActivity>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PromotionActivity::class.java),
        emptySet(), "activityList")
    this.nullableListOfPromotionActivityAdapter = nullableListOfPromotionActivityAdapter
    val nullableListOfPromotionImageAdapter: JsonAdapter<List<PromotionImage>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PromotionImage::class.java),
        emptySet(), "imageList")
    this.nullableListOfPromotionImageAdapter = nullableListOfPromotionImageAdapter
    val nullableListOfPromotionImageCategoryAdapter: JsonAdapter<List<PromotionImageCategory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        PromotionImageCategory::class.java), emptySet(), "imageCategoryList")
    this.nullableListOfPromotionImageCategoryAdapter = nullableListOfPromotionImageCategoryAdapter
    val nullablePromotionCurrencyAdapter: JsonAdapter<PromotionCurrency?> =
        moshi.adapter(PromotionCurrency::class.java, emptySet(), "currency")
    this.nullablePromotionCurrencyAdapter = nullablePromotionCurrencyAdapter
  }

  public override fun fromJson(reader: JsonReader): PromotionOutput.Data {
    var activityList: List<PromotionActivity>? = null
    var imageList: List<PromotionImage>? = null
    var imageCategoryList: List<PromotionImageCategory>? = null
    var currency: PromotionCurrency? = null
    // A cleared bit marks a parameter that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          activityList = nullableListOfPromotionActivityAdapter.fromJson(reader)
          // Bit i is cleared for key index i even when the JSON value is null, so an explicit null
          // counts as present and is passed instead of the default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          imageList = nullableListOfPromotionImageAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          imageCategoryList = nullableListOfPromotionImageCategoryAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          currency = nullablePromotionCurrencyAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects and arrays, so an unknown
          // key never stops the loop.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16 is -1 with the low four bits cleared, meaning every key was seen. Example: with only
    // activityList and currency present, -1 & ~1 & ~8 = -10, so the reflective path runs with bits
    // 1 and 2 still set and imageList and imageCategoryList take their defaults.
    if (mask0 == -16) {
      // All parameters were read.
      return PromotionOutput.Data(
          activityList = activityList,
          imageList = imageList,
          imageCategoryList = imageCategoryList,
          currency = currency
      )
    }
    // Missing parameters take their defaults through the synthetic constructor.
    val localConstructor: Constructor<PromotionOutput.Data> = this.constructorRef
        ?: PromotionOutput.Data::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        List::class.java, PromotionCurrency::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments must follow the getDeclaredConstructor signature: the four fields, the int
    // mask that marks which ones get defaults, then null for the marker parameter.
    return localConstructor.newInstance(activityList, imageList, imageCategoryList, currency, mask0,
        null)
  }

  public override fun toJson(writer: JsonWriter, value: PromotionOutput.Data?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written even when its value is null; whether a null entry appears in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("activityList")
    nullableListOfPromotionActivityAdapter.toJson(writer, value.activityList)
    writer.name("imageList")
    nullableListOfPromotionImageAdapter.toJson(writer, value.imageList)
    writer.name("imageCategoryList")
    nullableListOfPromotionImageCategoryAdapter.toJson(writer, value.imageCategoryList)
    writer.name("currency")
    nullablePromotionCurrencyAdapter.toJson(writer, value.currency)
    writer.endObject()
  }

  /**
   * The capacity 42 is exactly the length of the resulting string.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PromotionOutput.Data").append(')') }
}
