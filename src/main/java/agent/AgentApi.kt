/*
 * Declares the member-agent backend calls as Retrofit suspend functions, so callers get the parsed
 * response body directly and failures surface as thrown exceptions. There are three GET and four
 * POST endpoints. Three POST calls share one request type and one output type. The other calls
 * take no arguments.
 */
package agent

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerByMonthOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerRequest
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryPlanOutput
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AgentApi {
    /**
     * Paths beginning with a slash resolve against the host root of the Retrofit base URL, so any
     * path segment in that base URL is dropped.
     */
    @GET("/api/front/memberAgent/overview")
    suspend fun getOverview(): MemberAgentOverviewOutput

    @GET("/api/front/memberAgent/queryPlan")
    suspend fun queryPlan(): MemberAgentQueryPlanOutput

    /**
     * queryFriendComm, queryLowerBetComm and queryLowerRechComm all send the same
     * MemberAgentQueryLowerRequest as the body and return MemberAgentQueryLowerOutput.
     */
    @POST("/api/front/memberAgent/queryFriendComm")
    suspend fun queryFriendComm(@Body body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    @POST("/api/front/memberAgent/queryLowerBetComm")
    suspend fun queryLowerBetComm(@Body body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    @POST("/api/front/memberAgent/queryLowerRechComm")
    suspend fun queryLowerRechComm(@Body body: MemberAgentQueryLowerRequest): MemberAgentQueryLowerOutput

    /**
     * This call is a POST with no body, unlike the other POST calls.
     */
    @POST("/api/front/memberAgent/queryMonth")
    suspend fun queryMonth(): MemberAgentQueryLowerByMonthOutput

    /**
     * This call returns only the shared BaseResponseData wrapper, with no endpoint-specific output
     * type.
     */
    @GET("/api/front/memberAgent/transferIn")
    suspend fun transferIn(): BaseResponseData
}
