/*
 * First level of the other-games bet record: a list of orders plus bet, win and count totals.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorFirstOutput.OrderList

@JsonClass(generateAdapter = true)
class OtherTaldaTorFirstOutput {
    /**
     * Starts as an empty list, so readers need no null check.
     */
    var orderList: MutableList<OrderList> = mutableListOf()
    var totalBet: Double? = null
    var totalWin: Double? = null
    var totalCount: Int? = null

    class OrderList {
    }
}
