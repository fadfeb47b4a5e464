/*
 * Paths come from ApiUrl constants, which an annotation argument requires to be compile-time
 * constants. Each call POSTs a loose map whose values can't be null, and throws on a non-2xx
 * status.
 */
package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentCommissionPlanOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput
import retrofit2.http.Body
import retrofit2.http.POST

/** The member agent's overview, its commission plan, and collecting the commission. */
@JvmSuppressWildcards
interface MemberAgentService {
    @POST(ApiUrl.API_MEMBER_AGENT_OVERVIEW)
    suspend fun fetchOverview(@Body params: Map<String, Any>): MemberAgentOverviewOutput

    @POST(ApiUrl.API_MEMBER_AGENT_QUERY_PLAN)
    suspend fun fetchPlan(@Body params: Map<String, Any>): AgentCommissionPlanOutput

    @POST(ApiUrl.API_MEMBER_AGENT_TRANSFER_IN)
    suspend fun transferIn(@Body params: Map<String, Any>): BaseResponseData
}
