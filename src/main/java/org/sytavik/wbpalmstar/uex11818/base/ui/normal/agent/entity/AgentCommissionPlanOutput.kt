package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** "/api/front/memberAgent/queryPlan": the commission levels, with the promotion link and its share apps. */
class AgentCommissionPlanOutput(
    val t: Plan? = null,
) : BaseResponseData() {

    data class Plan(
        val promoteAppSort: String? = null,
        val promotionLink: String? = null,
        val levels: List<CommissionLevelEntity>? = null,
    )
}
