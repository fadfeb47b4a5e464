/*
 * Maps the RechActAndOrder part of OnChainRechActAndOrderListOutput to and from a JSON object
 * holding two lists, rechActivityDefaultList of RechargeConfigOutput.RechAct and
 * onChainRechargeOrderList of Order. Each list is decoded by a Moshi collection adapter built from
 * a parameterized List type, so element conversion is left to the adapters Moshi supplies for
 * RechAct and Order. Presence flags decide which lists are assigned to the new result, and toJson
 * writes both keys in a fixed order.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

class OnChainRechActAndOrderListOutput_RechActAndOrderJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OnChainRechActAndOrderListOutput.RechActAndOrder>() {
  /**
   * Indexes 0 and 1 here must line up with the when branches in fromJson, or each list would be
   * sent to the wrong adapter.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rechActivityDefaultList",
      "onChainRechargeOrderList")

  private val nullableListOfRechActAdapter: JsonAdapter<List<RechargeConfigOutput.RechAct>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      RechargeConfigOutput.RechAct::class.java), emptySet(), "rechActivityDefaultList")

  private val nullableListOfOrderAdapter: JsonAdapter<List<OnChainRechActAndOrderListOutput.Order>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OnChainRechActAndOrderListOutput.Order::class.java), emptySet(), "onChainRechargeOrderList")

  override fun toString(): String = buildString(70) {
      append("GeneratedJsonAdapter(")
      .append("OnChainRechActAndOrderListOutput.RechActAndOrder").append(')')
  }

  /**
   * Given {"onChainRechargeOrderList":[],"other":5}, the first key selects index 1 and an empty
   * list is assigned, while "other" returns -1 and is skipped with its value;
   * rechActivityDefaultList keeps the constructor default.
   */
  override fun fromJson(reader: JsonReader): OnChainRechActAndOrderListOutput.RechActAndOrder {
    var rechActivityDefaultList: List<RechargeConfigOutput.RechAct>? = null
    var onChainRechargeOrderList: List<OnChainRechActAndOrderListOutput.Order>? = null
    var rechActivityDefaultList_set: Boolean = false
    var onChainRechargeOrderList_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          rechActivityDefaultList = nullableListOfRechActAdapter.fromJson(reader)
          rechActivityDefaultList_set = true
        }
        1 -> {
          onChainRechargeOrderList = nullableListOfOrderAdapter.fromJson(reader)
          onChainRechargeOrderList_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = OnChainRechActAndOrderListOutput.RechActAndOrder()
    // Unlike rechActivityList in the Order adapter, these decoded lists are assigned as they are,
    // without copying.
    if (rechActivityDefaultList_set) {
      result.rechActivityDefaultList = rechActivityDefaultList
    }
    if (onChainRechargeOrderList_set) {
      result.onChainRechargeOrderList = onChainRechargeOrderList
    }
    return result
  }

  override fun toJson(writer: JsonWriter,
      value_: OnChainRechActAndOrderListOutput.RechActAndOrder?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("rechActivityDefaultList")
    nullableListOfRechActAdapter.toJson(writer, value_.rechActivityDefaultList)
    writer.name("onChainRechargeOrderList")
    nullableListOfOrderAdapter.toJson(writer, value_.onChainRechargeOrderList)
    writer.endObject()
  }
}
