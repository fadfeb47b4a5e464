/*
 * Moshi model for a response whose t object bundles default recharge activities with a list of
 * on-chain recharge orders; every field is nullable and starts as null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

@JsonClass(generateAdapter = true)
class OnChainRechActAndOrderListOutput:BaseOutput() {
    @Json(name = "t")
    var t:RechActAndOrder? = null

    @JsonClass(generateAdapter = true)
    class RechActAndOrder{
        @Json(name = "rechActivityDefaultList")
        var rechActivityDefaultList:List<RechargeConfigOutput.RechAct>? = null
        @Json(name = "onChainRechargeOrderList")
        var onChainRechargeOrderList:List<Order>? = null
    }

    @JsonClass(generateAdapter = true)
    class Order{
        @Json(name = "orderNo")
        var orderNo:String? = null
        /**
         * Held as a String rather than a number, so arithmetic needs an explicit parse.
         */
        var rechMoney:String? = null
        var rechActivityList:MutableList<String>? = null
    }
}
