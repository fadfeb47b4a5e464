/*
 * Maps PromotionV2Output.Data to and from a JSON object with the keys systemActivityList,
 * promoActivityList, imageCategoryList and currency. Both activity lists share one List<Activity>
 * adapter, and currency is a plain nullable string. fromJson records the keys it sees in a bit
 * mask. It builds through the plain constructor when all four appear, otherwise through a cached
 * default-argument constructor. toJson writes the four keys in the same order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PromotionV2Output_DataJsonAdapter : JsonAdapter<PromotionV2Output.Data> {
  @Volatile
  private var constructorRef: Constructor<PromotionV2Output.Data>? = null

  /**
   * selectName indexes 0 to 3 correspond to this key order.
   */
  private val options: JsonReader.Options

  /**
   * One adapter serves both activity list keys, since they share the element type Activity.
   */
  private val nullableListOfActivityAdapter: JsonAdapter<List<Activity>?>

  private val nullableListOfPromotionImageCategoryAdapter: JsonAdapter<List<PromotionImageCategory>?>

  private val nullableStringAdapter: JsonAdapter<String?>

  public constructor(moshi: Moshi) {
    val options: JsonReader.Options = JsonReader.Options.of("systemActivityList", "promoActivityList", "imageCategoryList",
        "currency")
    this.options = options
    val nullableListOfActivityAdapter: JsonAdapter<List<Activity>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Activity::class.java), emptySet(),
        "systemActivityList")
    this.nullableListOfActivityAdapter = nullableListOfActivityAdapter
    val nullableListOfPromotionImageCategoryAdapter: JsonAdapter<List<PromotionImageCategory>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        PromotionImageCategory::class.java), emptySet(), "imageCategoryList")
    this.nullableListOfPromotionImageCategoryAdapter = nullableListOfPromotionImageCategoryAdapter
    val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "currency")
    this.nullableStringAdapter = nullableStringAdapter
  }

  public override fun fromJson(reader: JsonReader): PromotionV2Output.Data {
    var systemActivityList: List<Activity>? = null
    var promoActivityList: List<Activity>? = null
    var imageCategoryList: List<PromotionImageCategory>? = null
    var currency: String? = null
    // A cleared bit marks a parameter that was read from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          systemActivityList = nullableListOfActivityAdapter.fromJson(reader)
          // The bit is cleared even for an explicit JSON null, so null is passed rather than the
          // default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          promoActivityList = nullableListOfActivityAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          imageCategoryList = nullableListOfPromotionImageCategoryAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          currency = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: JSON with only promoActivityList and currency clears bits 1 and 3, giving -1 & ~2 &
    // ~8 = -11. That is not -16, so the reflective path gives systemActivityList and
    // imageCategoryList their default of null.
    if (mask0 == -16) {
      // All parameters were read.
      return PromotionV2Output.Data(
          systemActivityList = systemActivityList,
          promoActivityList = promoActivityList,
          imageCategoryList = imageCategoryList,
          currency = currency
      )
    }
    // Missing parameters take their defaults through the synthetic constructor.
    val localConstructor: Constructor<PromotionV2Output.Data> = this.constructorRef
        ?: PromotionV2Output.Data::class.java.getDeclaredConstructor(List::class.java,
        List::class.java, List::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments must follow the getDeclaredConstructor signature: the four fields, the int
    // mask, then null for the marker parameter.
    return localConstructor.newInstance(systemActivityList, promoActivityList, imageCategoryList,
        currency, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value: PromotionV2Output.Data?) {
    // A null value is rejected rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written even when null; the writer's serializeNulls setting decides
    // whether null entries appear.
    writer.beginObject()
    writer.name("systemActivityList")
    nullableListOfActivityAdapter.toJson(writer, value.systemActivityList)
    writer.name("promoActivityList")
    nullableListOfActivityAdapter.toJson(writer, value.promoActivityList)
    writer.name("imageCategoryList")
    nullableListOfPromotionImageCategoryAdapter.toJson(writer, value.imageCategoryList)
    writer.name("currency")
    nullableStringAdapter.toJson(writer, value.currency)
    writer.endObject()
  }

  /**
   * The capacity 44 is exactly the length of the resulting string.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PromotionV2Output.Data").append(')') }
}
