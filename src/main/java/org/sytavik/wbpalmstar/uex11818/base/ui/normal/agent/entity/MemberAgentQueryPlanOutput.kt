package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** "/api/front/memberAgent/queryPlan" as the agent rules read it: the games that earn commission. */
class MemberAgentQueryPlanOutput(
    val t: Plan? = null,
) : BaseResponseData() {

    class Plan(
        val commissionGameProductList: List<CommissionGameProductEntity>? = null,
    )
}
