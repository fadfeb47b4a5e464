package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserCommissionListOutput : BaseOutput() {
    var t: UserCommissionListOutput.CommissionData? = null

    class CommissionData {
    }

    /**
     * One audit of the commission check (MoneyGetCommissionNewActivity's list): type 2 an event's
     * bonus (rechType names it), type 1 a deposit; the turnover finished of the turnover required,
     * what remains, the amount deducted, whether it passed (isPass 1), and the games that count
     * ("third" categories or firm#game pairs, "lottery" names). showHeader marks the first of a group.
     */
    class CheckList : java.io.Serializable {
        var type: Int? = null
        var rechType: String? = null
        var rechOrderNo: String? = null
        var addTime: String? = null
        var isPass: Int? = null
        var finishValidAmount: String? = null
        var validCheckAmount: String? = null
        var unFinishValidAmount: String? = null
        var deductMoney: String? = null
        var validGameCodeMap: Map<String, String>? = null
        var showHeader: Boolean = false
        val isShowHeader: Boolean get() = showHeader
    }
}
