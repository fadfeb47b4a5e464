package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/**
 * "/api/front/memberAgent/queryFriendComm", "queryLowerBetComm", "queryLowerRechComm": the
 * member's lower members (rows, total) with what each brought in commission.
 */
class MemberAgentQueryLowerOutput(
    val rows: List<LowerMember>? = null,
) : BaseResponseData() {

    class LowerMember(
        val userId: Long? = null,
        val userName: String? = null,
        val registerTime: Long? = null,
        val betMoney: Double? = null,
        val rechMoney: Double? = null,
        val commission: Double? = null,
    )
}
