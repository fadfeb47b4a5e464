/*
 * Holds the data for the promotion screens. Each public load or save method passes one private
 * MutableStateFlow and one repository call to collectApiResult, and the screen observes the
 * matching read-only flow. Invite codes, rebate settings and game categories come from the invite
 * repository. Stats, reports, subordinate users and their bets come from the lower repository. The
 * paged lists pair an isRefresh flag with their result, while the user count skips the flows and
 * returns through a callback.
 */
package app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import app.coroutine.launchFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PopularizeInviteRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.PopularizeLowerRepository
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInvitePageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserInviteSaveEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerBetListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerStatListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersAddEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.RequestUserLowerUsersListEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.data.entity.ResponseUserCountEntity

/**
 * 推广页相关数据
 */
class PopularizeViewModel(private val popularizeInviteRepository : PopularizeInviteRepository ,
                          private val popularizeLowerRepository: PopularizeLowerRepository): ApiResultCollector() {

    /**
     * 邀请列表
     */
    private val _invitePageState = MutableStateFlow<Any?>(null)
    /**
     * Every backing flow starts at null, so observers see null until the first call completes.
     * Because the type is Any?, observers must cast whatever collectApiResult stores there.
     */
    val invitePageFlow = _invitePageState.asStateFlow()

    /**
     * 邀请码获取返点配置
     */
    private val _rebateState = MutableStateFlow<Any?>(null)
    val rebateFlow = _rebateState.asStateFlow()

    /**
     * 注册返点配置
     */
    private val _lowerRebateState = MutableStateFlow<Any?>(null)
    val lowerRebateFlow = _lowerRebateState.asStateFlow()

    /**
     * 玩法说明所有开放中的彩种
     */
    private val _gameCateState = MutableStateFlow<Any?>(null)
    val gameCateFlow = _gameCateState.asStateFlow()

    /**
     * 玩法说明当前彩种的返点配置
     */
    private val _gameRebateState = MutableStateFlow<Any?>(null)
    val gameRebateFlow = _gameRebateState.asStateFlow()

    /**
     * 邀请码注册
     */
    private val _inviteSaveState = MutableStateFlow<Any?>(null)
    val inviteSaveFlow = _inviteSaveState.asStateFlow()

    /**
     * 推广报表
     */
    private val _statState = MutableStateFlow<Any?>(null)
    val statFlow = _statState.asStateFlow()

    /**
     * 团队数据列表
     */
    private val _reportListState = MutableStateFlow<Any?>(null)
    val reportListFlow = _reportListState.asStateFlow()

    /**
     * 下级用户列表
     */
    private val _usersListState = MutableStateFlow<Any?>(null)
    val usersListFlow = _usersListState.asStateFlow()

    /**
     * 新增下级用户
     */
    private val _usersAddState = MutableStateFlow<Any?>(null)
    val usersAddFlow = _usersAddState.asStateFlow()

    /**
     * 下级用户投注明细列表
     */
    private val _betListState = MutableStateFlow<Any?>(null)
    val betListFlow = _betListState.asStateFlow()

    /**
     * 下级用户投注明细列表
     */
    fun loadBetList(request: RequestUserLowerBetListEntity, isRefresh: Boolean) {
        collectApiResult(_betListState) {
            // The `to` builds a Pair of the refresh flag and the repository result, so the flag
            // reaches the observer together with the page it belongs to.
            isRefresh to popularizeLowerRepository.betList(request)
        }
    }

    fun loadGameCate() {
        collectApiResult(_gameCateState) {
            popularizeInviteRepository.gameCate()
        }
    }

    fun loadGameRebate(gameId :Int) {
        collectApiResult(_gameRebateState) {
            // gameId is passed through unchanged to the invite repository. The rebate settings it
            // returns land in the same flow whichever game was asked for.
            popularizeInviteRepository.gameRebate(gameId)
        }
    }

    fun loadInvitePage(request: RequestUserInvitePageEntity, isRefresh: Boolean) {
        collectApiResult(_invitePageState) {
            isRefresh to popularizeInviteRepository.list(request)
        }
    }

    fun loadLowerRebate() {
        collectApiResult(_lowerRebateState) {
            popularizeInviteRepository.lowerRebate()
        }
    }

    fun loadRebate() {
        collectApiResult(_rebateState) {
            popularizeInviteRepository.rebate()
        }
    }

    fun loadReportList(request: RequestUserLowerStatListEntity, isRefresh: Boolean) {
        collectApiResult(_reportListState) {
            isRefresh to popularizeLowerRepository.reportList(request)
        }
    }

    /**
     * This is a write rather than a read, but it reports back the same way as the loads, so the
     * screen learns the outcome by observing inviteSaveFlow.
     */
    fun saveInvite(request : RequestUserInviteSaveEntity) {
        collectApiResult(_inviteSaveState) {
            popularizeInviteRepository.save(request)
        }
    }

    fun loadStat(type : Int) {
        collectApiResult(_statState) {
            popularizeLowerRepository.stat(type)
        }
    }

    fun loadUserCount(block :(result: ResponseUserCountEntity?) -> Unit) {
        // Unlike the other calls, the result goes straight to block instead of into a state flow,
        // so nothing is kept for later observers. launchIn on viewModelScope cancels the request
        // when the ViewModel is cleared.
        launchFlow(
            onError = { collector, e -> Log.d(collector::class.java.simpleName, "userCount error: $e") },
            biz = {
                popularizeLowerRepository.userCount()
            },
            next = {
                block(it)
            }
        ).launchIn(this.viewModelScope)
    }

    /**
     * Like saveInvite, this write reports its outcome through a flow, here usersAddFlow.
     */
    fun addLowerUsers(request : RequestUserLowerUsersAddEntity) {
        collectApiResult(_usersAddState) {
            popularizeLowerRepository.usersAdd(request)
        }
    }

    /**
     * 下级用户列表
     */
    fun loadLowerUsers(request: RequestUserLowerUsersListEntity, isRefresh: Boolean) {
        // This uses the same Pair pattern as loadInvitePage, loadReportList and loadBetList, the
        // four methods that carry isRefresh.
        collectApiResult(_usersListState) {
            isRefresh to popularizeLowerRepository.usersList(request)
        }
    }
}
