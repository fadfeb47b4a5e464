package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * A third-party game maker's orders (second level of the other-games bet record): the page of
 * orders and the totals over all of them.
 */
class OtherTaldaTorSecondOutput {
    var orderList: OrderList? = null
    var totalCount: Int? = null
    var totalBetAmount: Double? = null
    var totalBet: Double? = null
    var totalWin: Double? = null

    class OrderList {
        var data: List<Order>? = null
    }

    class Order {
        var firmName: String? = null
        var firmType: String? = null
        var orderNo: String? = null
        var betAmount: Double? = null
        var netAmount: Double? = null
        var addTime: String? = null
    }
}
