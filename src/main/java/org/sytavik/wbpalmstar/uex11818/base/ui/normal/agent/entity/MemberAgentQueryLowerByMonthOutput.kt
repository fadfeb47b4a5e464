package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** "/api/front/memberAgent/queryMonth": the lower members' bets, deposits and commission by month. */
class MemberAgentQueryLowerByMonthOutput(
    val rows: List<MonthReport>? = null,
) : BaseResponseData() {

    class MonthReport(
        val month: String? = null,
        val betMoney: Double? = null,
        val rechMoney: Double? = null,
        val commission: Double? = null,
    )
}
