/*
 * Handles the game wallet screens: launching a game after checking the firm's flags and the login
 * state, logging in as guest or member, moving money between wallets, and fetching balances,
 * transfer history and bet records. Each request writes its progress and outcome into its own
 * MutableStateFlow, which the UI observes through a read-only StateFlow. The open-game list is
 * different: it goes out as one-shot events on a SharedFlow, either from a single fetch or from
 * polling. launchZenvoDex is the entry point that picks between a dialog, the login screen, a
 * guest login and a member login. Firm settings come from GameConfigManager and login state from
 * LoginManager, both read at call time.
 */
package app.viewmodel

import android.content.Context
import android.util.Log
import android.view.View
import androidx.lifecycle.viewModelScope
import app.constants.StringRes
import app.core.jsonParser
import app.coroutine.CoroutineLauncher
import app.coroutine.JsonUtils
import app.coroutine.coroutineHandler
import app.dialog.ConfirmDialog
import app.util.showLogin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.OtherTaldaTorNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.MoneyHistoryOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ConversionQuotaData
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ZenvoDexRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.open_game.OpenGameListOutput

/**
 * Every state below starts at null, which means no request has run yet, and is replaced by the
 * result of the latest call of its request method.
 */
class ZenvoDexViewModel(
    private val zenvoDexRepository: ZenvoDexRepository,
    private val lotteryRepository: LotteryRepository
) : ApiResultCollector() {

    /**
     * Both login paths write here (loginGuestZenvoDex through collectApiResult, loginZenvoDex
     * directly), so only the latest login of either kind is visible.
     */
    private val _guestLoginState = MutableStateFlow<RepoApiResult<ZenvoDexLoginOutput>?>(null)
    val guestLoginFlow: StateFlow<RepoApiResult<ZenvoDexLoginOutput>?> =
        _guestLoginState.asStateFlow()

    private val _balanceState = MutableStateFlow<RepoApiResult<AllBalanceResult>?>(null)
    val balanceFlow: StateFlow<RepoApiResult<AllBalanceResult>?> = _balanceState.asStateFlow()

    private val _transferState = MutableStateFlow<RepoApiResult<TransferResult>?>(null)
    val transferFlow: StateFlow<RepoApiResult<TransferResult>?> = _transferState.asStateFlow()

    private val _allTransferOutState = MutableStateFlow<RepoApiResult<AllTransferOutResult>?>(null)
    val allTransferOutFlow: StateFlow<RepoApiResult<AllTransferOutResult>?> = _allTransferOutState.asStateFlow()

    /**
     * The Boolean is the isRefresh flag passed to getMoneyHistory, returned with the page so the
     * observer can tell a reload from a further page.
     */
    private val _transferListState = MutableStateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?>(null)
    val transferListFlow: StateFlow<RepoApiResult<Pair<Boolean, MoneyHistoryOutput?>>?> =
        _transferListState.asStateFlow()

    private val _otherTaldaTorState = MutableStateFlow<RepoApiResult<FirstOtherTaldaTorOutput?>?>(null)
    val otherTaldaTorFlow: StateFlow<RepoApiResult<FirstOtherTaldaTorOutput?>?> = _otherTaldaTorState.asStateFlow()

    /**
     * As with the transfer list, the Boolean echoes secondOtherTaldaTor's isRefresh argument.
     */
    private val _secondTaldaTorState = MutableStateFlow<RepoApiResult<Pair<Boolean, SecondOtherTaldaTorOutput?>>?>(null)
    val secondTaldaTorFlow: StateFlow<RepoApiResult<Pair<Boolean, SecondOtherTaldaTorOutput?>>?> = _secondTaldaTorState.asStateFlow()

    /**
     * Has no replay and no buffer. An event emitted while nothing collects is dropped, and a late
     * subscriber never sees earlier lists.
     */
    private val _openGameEvents = MutableSharedFlow<OpenGameListOutput>()
    val openGameFlow = _openGameEvents.asSharedFlow()

    /**
     * getBetRecords hands out this same instance, so callers share it and see each other's
     * changes.
     */
    private var taldaTorList = ArrayList<TaldaTorItem.OtherTaldaTor>()

    /** The game wallet rows of the transfer screen (ConversionQuotaActivity), one per firm type. */
    @get:JvmName("conversionQuotaRecords")
    val betRecords = ArrayList<ConversionQuotaData>()

    /** Each game wallet's remark from the last balance answer, by firm type. */
    var firmCache = HashMap<String, String?>()

    var cacheSysOpenRecord = HashMap<String, String>()

    /**
     * The second argument is gameId unless that is null or blank, in which case channelCode is
     * used. For example, gameId "" with channelCode "AB" sends "AB", and gameId "x1" sends "x1".
     * The three request fields are copied onto the result so the observer knows which game it
     * belongs to.
     */
    fun loginGuestZenvoDex(gameCategory: String?, channelCode: String?, gameId: String?) {
        _guestLoginState.collectApiResult {
            zenvoDexRepository.loginGuestZenvoDex(gameCategory ?: "", (gameId ?: "").ifBlank { channelCode ?: "" }).apply {
                this.firmType = gameCategory
                this.firmCode = channelCode
                this.gameCode = gameId
            }
        }
    }

    fun launchZenvoDex(
        context: Context,
        gameCategory: String?,
        channelCode: String?,
        gameId: String?,
        loginName: String? = null,
        token: String? = null,
        loginUrl: String? = null
    ) {
        // The open check only runs when none of loginName, token and loginUrl is given. A firm
        // missing from gameFirmMap counts as closed, because both open and sysOpen must equal 1.
        if (loginName == null && token == null && loginUrl == null) {
            val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(channelCode)
            val sysOpen = firm?.open == 1 && firm.sysOpen == 1
            if (!sysOpen) {
                ConfirmDialog(context).apply {
                    setTitle(context.getString(StringRes.dialogTitle))
                    setMessage(context.getString(StringRes.gameNotOpenMessage))
                    setNegativeText(null)
                    show()
                }
                return
            }
        }

        // A logged-out user goes to a guest login only when the firm's guestOpen is 2 and to the
        // login screen otherwise. In both cases the member checks below are skipped.
        if (!LoginManager.isLogin()) {
            if (GameConfigManager.zenvoDexData?.gameFirmMap?.get(channelCode)?.guestOpen == 2) {
                loginGuestZenvoDex(gameCategory, channelCode, gameId)
            } else {
                showLogin(context, true)
            }
            return
        }
        if (LoginManager.isGuestLogin()) {

            // Guest accounts may only enter firms whose enableDemo is 2
            if (GameConfigManager.zenvoDexData?.gameFirmMap?.get(channelCode)?.enableDemo == 2) {
                loginZenvoDex(gameCategory, channelCode, gameId, loginName, token, loginUrl)
            } else {
                // The dialog cannot be cancelled by touch or back, so its positive button is the
                // only way to close it.
                ConfirmDialog(context).apply {
                    setTitle(context.getString(StringRes.dialogTitle))
                    setMessage(context.getString(StringRes.guestNotAllowedMessage))
                    setNegativeText(null)
                    setPositiveListener { dismissDialog(this, it) }
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                    show()
                }
            }
        } else {
            loginZenvoDex(gameCategory, channelCode, gameId, loginName, token, loginUrl)
        }
    }

    /**
     * onStart emits Loading before the repository call. flowOn(Dispatchers.IO) runs the call,
     * onStart and onEach on IO. Any exception from the call or from onEach ends in catch and
     * becomes an Error state, so a failed login never reports Success.
     */
    fun loginZenvoDex(
        gameCategory: String?,
        channelCode: String?,
        gameId: String?,
        loginName: String? = null,
        token: String? = null,
        loginUrl: String? = null
    ) {
        // Results go into _guestLoginState, the same state as loginGuestZenvoDex, so
        // guestLoginFlow reports both kinds of login.
        flow {
            zenvoDexRepository.loginZenvoDex(
                gameCategory ?: "", (gameId ?: "").ifBlank { channelCode ?: "" }, loginName, token, loginUrl
            ).apply {
                this.firmType = gameCategory
                this.firmCode = channelCode
                this.gameCode = gameId
                emit(this)
            }
        }.onStart {
            _guestLoginState.emit(RepoApiResult.Loading)
        }.onEach {
            // When third-party transfer is on, a guest or other non-user login only refreshes the
            // main wallet. A user login first tries autoTransfer into gameCategory; runCatching
            // keeps an exception there from blocking the login, and the money refresh then runs
            // anyway.
            if (AppConfigManager.isThirdTransferOpen) {
                if (!LoginManager.isUserLogin()) {
                    UserDataManager.getUserMoney().launchIn(viewModelScope)
                } else {
                    runCatching {
                        zenvoDexRepository.autoTransfer(gameCategory ?: "")
                    }
                    UserDataManager.getUserMoney().launchIn(viewModelScope)
                }
            }
            // Success is emitted only after the autoTransfer attempt has returned, but the money
            // refresh launched above may still be in flight.
            _guestLoginState.emit(RepoApiResult.Success(it))
        }.catch {
            _guestLoginState.emit(RepoApiResult.Error(it.toErrorOutput()))
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * The three values go to the repository unchanged, including null.
     */
    fun transferFunds(text: String?, text1: String?, text2: String?) {
        _transferState.collectApiResult {
            zenvoDexRepository.transfer(text, text1, text2)
        }
    }

    fun transferAllOut() {
        _allTransferOutState.collectApiResult {
            zenvoDexRepository.allTransferOut()
        }
    }

    /**
     * Only a logged-in non-guest with third-party transfer on gets a transfer into "CG". This runs
     * on GlobalScope, so it is not cancelled when this view model is cleared, and the money
     * refresh starts after the transfer attempt. Every other case just refreshes money in
     * viewModelScope.
     */
    fun autoTransferCg() {
        if (AppConfigManager.isThirdTransferOpen) {
            if (!LoginManager.isGuestLogin() && LoginManager.isLogin()) {
                GlobalScope.launch(Dispatchers.IO + coroutineHandler()) {
                    runCatching {
                        zenvoDexRepository.autoTransfer("CG")
                    }
                    UserDataManager.getUserMoney().launchIn(this)
                }
                return
            }
        }
        UserDataManager.getUserMoney().launchIn(viewModelScope)
    }

    fun getAllBalance() {
        _balanceState.collectApiResult {
            zenvoDexRepository.getAllBalance()
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    fun getBetRecords(): MutableList<TaldaTorItem.OtherTaldaTor> {
        return taldaTorList
    }

    fun firstOtherTaldaTor(otherTaldaTorInput: OtherTaldaTorNewInput.FirstOtherTaldaTorInput) {
        _otherTaldaTorState.collectApiResult {
            zenvoDexRepository.getFirstOtherTaldaTor(otherTaldaTorInput)
        }
    }

    fun secondOtherTaldaTor(isRefresh: Boolean, otherTaldaTorInput: OtherTaldaTorNewInput.SecondOtherTaldaTorInput) {
        _secondTaldaTorState.collectApiResult {
            isRefresh to zenvoDexRepository.getSecondOtherTaldaTor(otherTaldaTorInput)
        }
    }

    fun getMoneyHistory(isRefresh: Boolean, moneyHistoryInput: MoneyHistoryInput) {
        _transferListState.collectApiResult {
            isRefresh to zenvoDexRepository.getTransferList(moneyHistoryInput)
        }
    }

    // Maps the raw response into a RepoApiResult, parsing the error body when the call failed
    fun collectOpenGameList() {
        // Success needs both an HTTP success and a body whose isSuccess() is true. An HTTP success
        // with a failing body becomes Error, carrying that body as data. On an HTTP failure the
        // error body is parsed as ErrorOutput. For example, a 500 with a blank body yields a
        // default ErrorOutput() and null data.
        flow { emit(lotteryRepository.openGameList()) }
            .flowOn(Dispatchers.IO)
            .map { result ->
                if (result.isSuccessful) {
                    val data: BaseResponseData? = result.body()
                    if (data != null && data.isSuccess()) {
                        RepoApiResult.Success(data)
                    } else {
                        RepoApiResult.Error(result.toErrorOutput(), data)
                    }
                } else {
                    val errorBody = result.errorBody()?.string()
                    val errorOutput = errorBody?.takeIf { it.isNotBlank() }
                        ?.let { JsonUtils.fromJson(it, jsonParser(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = result.code() }
                    RepoApiResult.Error(
                        errorOutput ?: ErrorOutput(),
                        errorBody?.takeIf { it.isNotBlank() }
                            ?.let { JsonUtils.fromJson(it, jsonParser(), OpenGameListOutput::class.java) } as BaseResponseData?
                    )
                }
            }.flowOn(Dispatchers.IO)
            .next(
                onError = { ignoreError(it) }, onSuccess = { (it as? OpenGameListOutput)?.let(::emitOpenGameList) }
            )
    }

    /**
     * The body is empty, so a failed one-shot fetch sends nothing on openGameFlow.
     */
    private fun ignoreError(it: ErrorOutput) {
    }

    /**
     * The success callback is not a suspending context, so the emit runs in a new coroutine, which
     * is cancelled when the view model is cleared.
     */
    private fun emitOpenGameList(it: OpenGameListOutput) {
        viewModelScope.launch(coroutineHandler()) {
            _openGameEvents.emit(it)
        }
    }

    /**
     * This flow is cold: polling starts only when a caller collects it and stops when that
     * collection is cancelled. conflate lets a slow collector skip stale responses and take the
     * newest. An exception thrown upstream is logged in catch and ends the flow, so polling stops
     * at that point.
     */
    fun getOpenGameLoopFlow(interval: Long) = CoroutineLauncher.poll(interval) {
        lotteryRepository.openGameList()
    }.flowOn(Dispatchers.IO).conflate().mapNotNull {
        // An HTTP failure or a body that is not a success is logged and skipped, so polling goes on
        // and nothing is emitted for that poll.
        if (!it.isSuccessful) {
            Log.d("getOpenGameLoopFlow", "Error: ${it.toErrorOutput()}")
            return@mapNotNull null
        }
        val openGameListOutput = it.body()
        if (openGameListOutput != null && openGameListOutput.isSuccess()) {
            openGameListOutput
        } else {
            Log.d("getOpenGameLoopFlow", "Error: ${it.toErrorOutput()}")
            null
        }
    }.onEach {
        // Each valid list goes both to openGameFlow subscribers and downstream to this flow's own
        // collector.
        _openGameEvents.emit(it)
    }.catch {
        Log.d("getOpenGameLoopFlow", "Error: $it")
    }.flowOn(Dispatchers.Default)

    /**
     * Positive-button listener for the guest-not-allowed dialog in launchZenvoDex; the clicked
     * view is not used.
     */
    private fun dismissDialog(dialog: ConfirmDialog, it: View) {
        dialog.dismiss()
    }
}
