/*
 * Forwards each call unchanged to the injected AgentApi, one method per endpoint. Results pass
 * straight through, and exceptions propagate to the caller because nothing is caught or cached
 * here.
 */
package agent

import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerRequest

class AgentRepository(private val agentService: AgentApi) {
    suspend fun fetchOverview() = agentService.getOverview()

    suspend fun fetchFriendComm(request: MemberAgentQueryLowerRequest) =
        agentService.queryFriendComm(request)

    suspend fun fetchLowerBetComm(request: MemberAgentQueryLowerRequest) =
        agentService.queryLowerBetComm(request)

    suspend fun fetchMonthly() = agentService.queryMonth()

    suspend fun fetchLowerRechComm(request: MemberAgentQueryLowerRequest) =
        agentService.queryLowerRechComm(request)

    suspend fun fetchPlan() = agentService.queryPlan()

    suspend fun fetchTransferIn() = agentService.transferIn()
}
