package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** "/api/front/memberAgent/overview". */
class MemberAgentOverviewOutput(
    val t: AgentOverviewEntity? = null,
) : BaseResponseData()
