/*
 * Hands each member-agent call to MemberAgentService unchanged, always with an empty parameter
 * map, and returns the service's answer; it keeps no state, so the calls need no order.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.MemberAgentService
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentCommissionPlanOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput

/** The member agent's calls, passed straight to MemberAgentService. */
class AgentRepository(private val service: MemberAgentService) {

    suspend fun getOverview(): MemberAgentOverviewOutput = service.fetchOverview(emptyMap())

    suspend fun getCommissionPlan(): AgentCommissionPlanOutput = service.fetchPlan(emptyMap())

    /**
     * Typed as the bare BaseResponseData head, with no payload type of its own.
     */
    suspend fun transferCommission(): BaseResponseData = service.transferIn(emptyMap())
}
