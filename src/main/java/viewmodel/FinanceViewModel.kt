package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RedemptionRedeemInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.OnChainWalletAddressOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.fastrecharge.EasyPayOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.HistoryResultOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UserBillInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserBillOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.CommissionRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FundDetailRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RechargeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.WithdrawRepository

/**
 * The money side of the main screen and the wallet records (MoneyHistoryActivity: deposits,
 * withdrawals, red packets and rebates, each a page at a time, and the deposit and withdrawal
 * totals). When the server says a deposit order's tracking pixel has
 * been reported (NotifyPixelVOEvent), the order is taken off the server's pending pixel list:
 * type 1 is the first-deposit pixel, type 2 the ordinary one. The fund details
 * (FundingDetailActivity): the bill types, and the bills of one type between two dates.
 */
class FinanceViewModel(
    private val rechargeRepository: RechargeRepository,
    private val withdrawRepository: WithdrawRepository,
    private val commissionRepository: CommissionRepository,
    private val fundDetailRepository: FundDetailRepository,
) : ViewModel() {

    private val _userBillFlow = MutableStateFlow<RepoApiResult<UserBillOutput>?>(null)
    val userBillFlow: Flow<RepoApiResult<UserBillOutput>> = _userBillFlow.filterNotNull()
    fun loadUserBillType() = load(_userBillFlow) { fundDetailRepository.getUserBillType() }

    // A wager (operation amount) type is read from the reward log, every other type from the bills.
    private val _pendingOrderFlow = MutableStateFlow<RepoApiResult<FundingOutput>?>(null)
    val pendingOrderFlow: Flow<RepoApiResult<FundingOutput>> = _pendingOrderFlow.filterNotNull()
    fun loadUserBills(userBillInput: UserBillInput, isWagerType: Boolean) = load(_pendingOrderFlow) {
        if (isWagerType) fundDetailRepository.getUserNewBillList(userBillInput) else fundDetailRepository.getUserBillList(userBillInput)
    }

    // A page of records comes with the flag it was asked with (true: add it to the rows shown).
    private val _rechargeHistoryFlow = MutableStateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?>(null)
    val rechargeHistoryFlow: StateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?> = _rechargeHistoryFlow.asStateFlow()

    /** The withdrawal records. */
    private val _rechargeHistory = MutableStateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?>(null)
    val rechargeHistory: StateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?> = _rechargeHistory.asStateFlow()

    /** The red-packet records. */
    private val _promoCodeFlow = MutableStateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?>(null)
    val promoCodeFlow: StateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?> = _promoCodeFlow.asStateFlow()

    /** The rebate (follow-bet reward) records. */
    private val _withdrawTotalFlow = MutableStateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?>(null)
    val withdrawTotalFlow: StateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?> = _withdrawTotalFlow.asStateFlow()

    /** The total deposited. */
    private val _totalRecharge = MutableStateFlow<RepoApiResult<HistoryResultOutput>?>(null)
    val totalRecharge: StateFlow<RepoApiResult<HistoryResultOutput>?> = _totalRecharge.asStateFlow()

    /** The total withdrawn. */
    private val _pixelNotifyFlow = MutableStateFlow<RepoApiResult<HistoryResultOutput>?>(null)
    val pixelNotifyFlow: StateFlow<RepoApiResult<HistoryResultOutput>?> = _pixelNotifyFlow.asStateFlow()

    fun loadRechargeHistory(append: Boolean, input: MoneyHistoryInput) =
        load(_rechargeHistoryFlow) { append to rechargeRepository.getRechargeList(input) }

    fun loadCommissionHistory(append: Boolean, input: MoneyHistoryInput) =
        load(_rechargeHistory) { append to withdrawRepository.getWithdrawList(input) }

    fun loadMoneyHistory(append: Boolean, input: MoneyHistoryInput) =
        load(_promoCodeFlow) { append to commissionRepository.getPacketList(input) }

    fun loadWithdrawHistory(append: Boolean, input: MoneyHistoryInput) =
        load(_withdrawTotalFlow) { append to commissionRepository.getRewardList(input) }

    fun loadTotalRecharge(input: MoneyHistoryInput) = load(_totalRecharge) { rechargeRepository.getTotalRecharge(input) }

    fun loadTotalWithdraw(input: MoneyHistoryInput) = load(_pixelNotifyFlow) { withdrawRepository.getTotalWithdraw(input) }

    private fun <T> load(target: MutableStateFlow<RepoApiResult<T>?>, request: suspend () -> T) {
        viewModelScope.launch(Dispatchers.IO) {
            target.value = RepoApiResult.Loading
            target.value = try {
                RepoApiResult.Success(request())
            } catch (e: Exception) {
                RepoApiResult.Error(e.toErrorOutput())
            }
        }
    }

    private val _rechargeConfigFlow = MutableStateFlow<RepoApiResult<RechargeConfigOutput?>?>(null)

    /** The recharge config of the deposit screen, once [fetchRechargeConfig] has asked: Loading, then Success or Error. */
    fun getRechargeConfigFlow(): Flow<RepoApiResult<RechargeConfigOutput?>> = _rechargeConfigFlow.filterNotNull()

    fun fetchRechargeConfig() = load(_rechargeConfigFlow) { rechargeRepository.getRechargeConfig() }

    /** The same config as the on-chain page reads it (its Success carries the loaded answer). */
    @Suppress("UNCHECKED_CAST")
    @get:JvmName("rechargeConfigFlowOfPage")
    val rechargeConfigFlow: Flow<RepoApiResult<RechargeConfigOutput>>
        get() = getRechargeConfigFlow() as Flow<RepoApiResult<RechargeConfigOutput>>

    // ---- the on-chain deposit page: its activities and past orders, the member's wallet address, redeeming an activity

    private val _rechActFlow = MutableStateFlow<RepoApiResult<OnChainRechActAndOrderListOutput>?>(null)
    val rechActFlow: Flow<RepoApiResult<OnChainRechActAndOrderListOutput>> = _rechActFlow.filterNotNull()
    fun loadRechActs() = load(_rechActFlow) { rechargeRepository.getOnChainRechargeConfigAndOrder() }

    private val _rechActV2Flow = MutableStateFlow<RepoApiResult<OnChainRechActAndOrderListV2Output>?>(null)
    val rechActV2Flow: Flow<RepoApiResult<OnChainRechActAndOrderListV2Output>> = _rechActV2Flow.filterNotNull()
    fun loadRechActsV2() = load(_rechActV2Flow) { rechargeRepository.getOnChainRechargeConfigAndOrderV2() }

    private val _walletAddressFlow = MutableStateFlow<RepoApiResult<OnChainWalletAddressOutput>?>(null)
    val walletAddressFlow: Flow<RepoApiResult<OnChainWalletAddressOutput>> = _walletAddressFlow.filterNotNull()

    /** The member's deposit address on [chain] for [token]. */
    fun loadWalletAddress(chain: String, token: String) =
        load(_walletAddressFlow) { rechargeRepository.getOnChainWalletAddress(chain, token) }

    private val _redemptionFlow = MutableStateFlow<RepoApiResult<BaseOutput>?>(null)
    val redemptionFlow: Flow<RepoApiResult<BaseOutput>> = _redemptionFlow.filterNotNull()

    /** Applies an activity to a past on-chain order (the new activities' path when the config enables them). */
    fun redeemRedemption(input: RedemptionRedeemInput) = load(_redemptionFlow) {
        if (AppConfigManager.isEnableNewActivity) rechargeRepository.sendRedemptionV2(input) else rechargeRepository.sendRedemption(input)
    }

    fun reportPixelTypeOne(orderNo: String) = removePixelOrder { rechargeRepository.notifyFirstPixel(orderNo) }

    fun reportPixelTypeTwo(orderNo: String) = removePixelOrder { rechargeRepository.notifyPixel(orderNo) }

    private val _easypayFlow = MutableStateFlow<RepoApiResult<EasyPayOutput?>?>(null)

    /** The quick-deposit setting as last loaded: null before the first load, then Loading, Success or Error. */
    val easypayFlow: StateFlow<RepoApiResult<EasyPayOutput?>?> = _easypayFlow.asStateFlow()

    /** Loads the quick-deposit setting for the logged-in user's session into [easypayFlow]. */
    fun loadEasypay() {
        viewModelScope.launch(Dispatchers.IO) {
            _easypayFlow.value = RepoApiResult.Loading
            _easypayFlow.value = try {
                RepoApiResult.Success(rechargeRepository.easypay(UserDataManager.loginData.token.orEmpty()))
            } catch (e: Exception) {
                RepoApiResult.Error(e.toErrorOutput())
            }
        }
    }

    /** Tells the platform the user is in the chat room, which checks the bets and deposits speaking asks for; nothing waits on it. */
    fun checkBetAndRecharge() {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { rechargeRepository.sendCheckBetAndRecharge() }.onFailure { it.printStackTrace() }
        }
    }

    /** Nothing waits on the answer: a failed removal leaves the order for the next notice. */
    private fun removePixelOrder(request: suspend () -> Any?) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching { request() }.onFailure { it.printStackTrace() }
        }
    }
}
