/*
 * Converts a RechActAndOrder, which holds two lists, between JSON and the Kotlin class using
 * Moshi. Both list adapters are resolved in the constructor from parameterized List types, so each
 * element is parsed by whatever adapter Moshi has for RechAct or Order. fromJson reads into locals
 * with presence flags before building the object, and toJson always writes both names in a fixed
 * order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class OnChainRechActAndOrderListV2Output_RechActAndOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListV2Output.RechActAndOrder>() {
  /**
   * Index 0 maps to defaultActivities and index 1 to onChainRechargeOrders in the when below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("defaultActivities",
      "onChainRechargeOrders")

  /**
   * newParameterizedType builds List<RechAct> at runtime because Kotlin generics are erased; a
   * bare List class would lose the element type.
   */
  private val nullableListOfRechActAdapter:
      JsonAdapter<List<OnChainRechActAndOrderListV2Output.RechAct>?> =
      moshi.adapter<List<OnChainRechActAndOrderListV2Output.RechAct>?>(
      Types.newParameterizedType(List::class.java,
      OnChainRechActAndOrderListV2Output.RechAct::class.java), emptySet(), "defaultActivities")

  private val nullableListOfOrderAdapter: JsonAdapter<List<OnChainRechActAndOrderListV2Output.Order>?> =
      moshi.adapter<List<OnChainRechActAndOrderListV2Output.Order>?>(
      Types.newParameterizedType(List::class.java,
      OnChainRechActAndOrderListV2Output.Order::class.java), emptySet(),
      "onChainRechargeOrders")

  /**
   * Works the same way as the Prize adapter: an absent name leaves the RechActAndOrder() default,
   * and an explicit JSON null assigns null.
   */
  override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListV2Output.RechActAndOrder {
    var defaultActivities: List<OnChainRechActAndOrderListV2Output.RechAct>? = null
    var defaultActivities_set = false
    var onChainRechargeOrders: List<OnChainRechActAndOrderListV2Output.Order>? = null
    var onChainRechargeOrders_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          defaultActivities = nullableListOfRechActAdapter.fromJson(reader)
          defaultActivities_set = true
        }
        1 -> {
          onChainRechargeOrders = nullableListOfOrderAdapter.fromJson(reader)
          onChainRechargeOrders_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Discards the unknown value, including any nested structure.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = OnChainRechActAndOrderListV2Output.RechActAndOrder()
    if (defaultActivities_set) {
      // toMutableList copies the elements into a new mutable list, and ?. keeps null as null. An
      // empty JSON array becomes an empty mutable list.
      result.defaultActivities = defaultActivities?.toMutableList()
    }
    if (onChainRechargeOrders_set) {
      result.onChainRechargeOrders = onChainRechargeOrders?.toMutableList()
    }
    return result
  }

  /**
   * Throws on a null object rather than writing null; use nullSafe() for nullable values. Both
   * list properties are always named, and a null list is handed to its adapter as null.
   */
  override fun toJson(writer: JsonWriter, value_: OnChainRechActAndOrderListV2Output.RechActAndOrder?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("defaultActivities")
    nullableListOfRechActAdapter.toJson(writer, value_.defaultActivities)
    writer.name("onChainRechargeOrders")
    nullableListOfOrderAdapter.toJson(writer, value_.onChainRechargeOrders)
    writer.endObject()
  }

  /**
   * Only used for display; 72 is the builder's initial capacity.
   */
  override fun toString(): String = buildString(72) {
      append("GeneratedJsonAdapter(").append("OnChainRechActAndOrderListV2Output.RechActAndOrder"
      )
      append(')')
    }
}
