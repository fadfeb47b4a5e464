package agent

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerByMonthOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerRequest
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryPlanOutput
import u00.a_2
import u00.f_2
import u00.o_2

/**
 * Every call suspends, so callers must run it from a coroutine.
 */
interface AgentApi {
    @f_2("/api/front/memberAgent/overview")
    suspend fun getOverview(): MemberAgentOverviewOutput

    @f_2("/api/front/memberAgent/queryPlan")
    suspend fun queryPlan(): MemberAgentQueryPlanOutput

    /**
     * The three lower-level queries share one request body type and one output type, and differ
     * only in path.
     */
    @o_2("/api/front/memberAgent/queryFriendComm")
    suspend fun queryFriendComm(@a_2 body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    @o_2("/api/front/memberAgent/queryLowerBetComm")
    suspend fun queryLowerBetComm(@a_2 body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    @o_2("/api/front/memberAgent/queryLowerRechComm")
    suspend fun queryLowerRechComm(@a_2 body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    @o_2("/api/front/memberAgent/queryMonth")
    suspend fun queryMonth(): MemberAgentQueryLowerByMonthOutput

    /**
     * This returns only BaseResponseData, so callers read the outcome from the base response
     * alone.
     */
    @f_2("/api/front/memberAgent/transferIn")
    suspend fun transferIn(): BaseResponseData
}
