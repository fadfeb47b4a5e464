package agent

import app.viewmodel.ApiResultCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AgentRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.AgentCommissionPlanOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentOverviewOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerByMonthOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryLowerRequest
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.MemberAgentQueryPlanOutput

/**
 * The invite-friends and member-agent screens' data: the member's agent overview (login needed),
 * the commission plan (for guests too), and collecting the commission. Each state is null until
 * its first request, then Loading and the answer.
 */
class AgentViewModel(
    private val repository: AgentRepository,
    /** The lower members' queries (agent.AgentApi). */
    private val lowerRepository: agent.AgentRepository,
) : ApiResultCollector() {

    private val overviewState = MutableStateFlow<RepoApiResult<MemberAgentOverviewOutput>?>(null)
    val agentOverview: StateFlow<RepoApiResult<MemberAgentOverviewOutput>?> = overviewState.asStateFlow()

    private val planState = MutableStateFlow<RepoApiResult<AgentCommissionPlanOutput>?>(null)
    val commissionPlan: StateFlow<RepoApiResult<AgentCommissionPlanOutput>?> = planState.asStateFlow()

    private val transferState = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)

    fun overviewFlow(): StateFlow<RepoApiResult<MemberAgentOverviewOutput>?> = agentOverview

    fun getOverviewResult(): StateFlow<RepoApiResult<MemberAgentOverviewOutput>?> = agentOverview

    fun getPlanResult(): StateFlow<RepoApiResult<AgentCommissionPlanOutput>?> = commissionPlan

    /** The commission collection's progress and answer. */
    fun loadingStateFlow(): StateFlow<RepoApiResult<BaseResponseData>?> = transferState.asStateFlow()

    fun loadOverview() {
        overviewState.collectApiResult { repository.getOverview() }
    }

    fun loadCommissionPlan() {
        planState.collectApiResult { repository.getCommissionPlan() }
    }

    /** What only a logged-in member has: the overview. */
    fun loadLoginData() = loadOverview()

    /** What everyone sees: the commission plan. */
    fun loadData() = loadCommissionPlan()

    fun loadAll() {
        loadOverview()
        loadCommissionPlan()
    }

    /** Collects the commission waiting for the member; the answer comes through loadingStateFlow. */
    fun refresh() {
        transferState.collectApiResult { repository.transferCommission() }
    }

    /** The agent overview's commission card: the transfer's progress and answer, and the transfer. */
    fun getTransferCommissionResult() = loadingStateFlow()

    fun transferCommissionToWallet() = refresh()

    /** After the collection is acknowledged, the overview is read again with the new amounts. */
    fun confirmInvite() = loadOverview()

    private val friendsState = MutableStateFlow<RepoApiResult<MemberAgentQueryLowerOutput>?>(null)

    /** The invited friends (lower members) with the commission each brought. */
    val friends: StateFlow<RepoApiResult<MemberAgentQueryLowerOutput>?> = friendsState.asStateFlow()

    private val monthlyState = MutableStateFlow<RepoApiResult<MemberAgentQueryLowerByMonthOutput>?>(null)

    /** The lower members' bets, deposits and commission by month. */
    val monthly: StateFlow<RepoApiResult<MemberAgentQueryLowerByMonthOutput>?> = monthlyState.asStateFlow()

    fun loadFriends() {
        friendsState.collectApiResult { lowerRepository.fetchFriendComm(MemberAgentQueryLowerRequest()) }
    }

    fun loadMonthly() {
        monthlyState.collectApiResult { lowerRepository.fetchMonthly() }
    }

    private val queryPlanState = MutableStateFlow<RepoApiResult<MemberAgentQueryPlanOutput>?>(null)

    /** The games that earn commission (the agent rules, AgentInfoRuleDialog). */
    fun planFlow(): StateFlow<RepoApiResult<MemberAgentQueryPlanOutput>?> = queryPlanState.asStateFlow()

    fun requestPlan() {
        queryPlanState.collectApiResult { lowerRepository.fetchPlan() }
    }
}
