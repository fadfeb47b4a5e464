/*
 * AccountViewModel runs account requests (registration, login, one-time codes, profile, password
 * and payout-info updates) in viewModelScope and publishes each outcome into its own flow, which
 * screens collect. Most methods pass a repository call to collectApiResult with the target
 * MutableStateFlow. The registration and login methods build their own flows: the call runs on
 * Dispatchers.IO, and an HTTP failure, a null body or a thrown error becomes RepoApiResult.Error.
 * A successful registration is also logged through recordRegisterAppsFlyer. State flows start at
 * null, meaning no result yet; the typed `results()` views drop that null and cast. Shared flows
 * carry one-off events, and clearUserData puts most held results back to null on logout.
 */
package app.viewmodel

import android.content.Context
import android.util.Log
import androidx.lifecycle.viewModelScope
import app.util.MegaClickListener
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.BindingThirdChannelInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterAgentInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.SettingUserInfoInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateFundPwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdatePwdNewInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.ValidCodeInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdGoogleAuthInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VerifyThirdLoginInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.VisitorDataInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckExistAccountOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.SendSmsOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VerifyThirdLoginChannelOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ValidCodeEnableOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository
import retrofit2.Response

/**
 * ViewModel for managing account-related business logic and UI state.
 * Handles account operations, user authentication, and account-related API calls.
 *
 * @property accountRepository Repository for account-related API calls
 * @property userRepository Repository for user-related API calls
 */
class AccountViewModel(
    internal val accountRepository: AccountRepository,
    internal val userRepository: UserRepository,
) : ApiResultCollector() {
    /**
     * Compared against LOGIN_FAILED_LIMIT by isLoginFailedLimitReached. In this class it changes
     * only through setFailedAttempts and clearFailedAttempts, though as a public var it can also
     * be set directly; clearUserData does not reset it.
     */
    var failedAttempts: Int = 0

    companion object Constants {
        /**
         * With 3, counts 0 to 2 allow a plain login and any count of 3 or more reaches the limit.
         */
        private const val LOGIN_FAILED_LIMIT = 3

        // The repositories under the names the view model's request steps read them by.
        fun getAccountRepository(viewModel: AccountViewModel): AccountRepository = viewModel.accountRepository

        fun getUserRepository(viewModel: AccountViewModel): UserRepository = viewModel.userRepository
    }

    /**
     * Held as Any? so one untyped flow can take whatever collectApiResult writes; validCodeFlow is
     * a getter, so each read builds a fresh view that skips the initial null and casts each
     * result.
     */
    private val _validCode = MutableStateFlow<Any?>(null)
    val validCodeFlow: Flow<RepoApiResult<ValidCodeOutput>> get() = _validCode.results()

    private val _agentValidCode = MutableStateFlow<Any?>(null)
    /**
     * Exposed raw, so collectors must check the type of each value themselves, including the
     * initial null before any request.
     */
    val agentValidCodeFlow: StateFlow<Any?> = _agentValidCode.asStateFlow()

    private val _registerEvent = MutableStateFlow<Any?>(null)
    val registerEventFlow: StateFlow<Any?> = _registerEvent.asStateFlow()

    private val _agentEvent = MutableStateFlow<Any?>(null)
    val agentEventFlow: StateFlow<Any?> = _agentEvent.asStateFlow()

    private val _login = MutableStateFlow<Any?>(null)
    val loginFlow: StateFlow<Any?> = _login.asStateFlow()

    private val _loginGuest = MutableStateFlow<Any?>(null)
    val loginGuestFlow: StateFlow<Any?> = _loginGuest.asStateFlow()

    /**
     * A shared flow with no replay: the bare Any() marker is lost if no collector is active when
     * logout emits it.
     */
    private val _logout = MutableSharedFlow<Any>()
    val logoutFlow: SharedFlow<Any> = _logout.asSharedFlow()

    private val _userName = MutableStateFlow<Any?>(null)
    val userNameFlow: StateFlow<Any?> = _userName.asStateFlow()

    private val _sendSms = MutableStateFlow<Any?>(null)
    val sendSmsFlow: StateFlow<Any?> = _sendSms.asStateFlow()

    private val _userInfo = MutableStateFlow<Any?>(null)
    val userInfoFlow: Flow<RepoApiResult<UserInfoOutput>> get() = _userInfo.results()

    private val _accountStatus = MutableStateFlow<Any?>(null)
    val accountStatusFlow: StateFlow<Any?> = _accountStatus.asStateFlow()

    private val _passwordUpdate = MutableStateFlow<Any?>(null)
    val passwordUpdateFlow: StateFlow<Any?> = _passwordUpdate.asStateFlow()

    private val _nickName = MutableStateFlow<Any?>(null)
    val nickNameFlow: StateFlow<Any?> = _nickName.asStateFlow()

    private val _dateOfBirth = MutableStateFlow<Any?>(null)
    val dateOfBirthFlow: StateFlow<Any?> = _dateOfBirth.asStateFlow()

    /**
     * Typed directly as RepoApiResult, unlike the Any? flows around it, so collectors need no
     * cast; clearUserData sets it back to null.
     */
    private val _withdrawInfo = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val withdrawInfoFlow: StateFlow<RepoApiResult<BaseResponseData>?> = _withdrawInfo.asStateFlow()

    private val _rechargeInfo = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val rechargeInfoFlow: StateFlow<RepoApiResult<BaseResponseData>?> = _rechargeInfo.asStateFlow()

    private val _uploadImage = MutableStateFlow<Any?>(null)
    val uploadImageFlow: StateFlow<Any?> = _uploadImage.asStateFlow()

    private val _otpSend = MutableStateFlow<Any?>(null)
    val otpSendFlow: Flow<RepoApiResult<BaseResponseData>> get() = _otpSend.results()

    private val _otpCheck = MutableStateFlow<Any?>(null)
    val otpCheckFlow: StateFlow<Any?> = _otpCheck.asStateFlow()

    private val _verifiedPhone = MutableStateFlow<Any?>(null)
    val verifiedPhoneFlow: Flow<RepoApiResult<BaseResponseData>> get() = _verifiedPhone.results()

    private val _quickRegister = MutableStateFlow<Any?>(null)
    val quickRegisterFlow: StateFlow<Any?> = _quickRegister.asStateFlow()

    private val _resetPassword = MutableStateFlow<Any?>(null)
    val resetPasswordFlow: StateFlow<Any?> = _resetPassword.asStateFlow()

    private val _agentProfit = MutableStateFlow<Any?>(null)
    val agentProfitFlow: StateFlow<Any?> = _agentProfit.asStateFlow()

    private val _accountEvent = MutableStateFlow<Any?>(null)
    private val accountEventFlow: SharedFlow<Any?> = _accountEvent.asSharedFlow()

    private val _fundPwd = MutableStateFlow<Any?>(null)
    val fundPwdFlow: StateFlow<Any?> = _fundPwd.asStateFlow()

    /**
     * null means not known yet or reset; fetchUserInfo sets true only when the user info's
     * hideInfo is the string "1", otherwise false.
     */
    private val _hideInfo = MutableStateFlow<Boolean?>(null)
    val hideInfoFlow: StateFlow<Boolean?> = _hideInfo.asStateFlow()

    private val _visitorGuest = MutableStateFlow<Any?>(null)
    val visitorGuestFlow: StateFlow<Any?> = _visitorGuest.asStateFlow()

    /**
     * Written by sendUserVisitorData and set back to null by clearUserData.
     */
    private val _visitorData = MutableStateFlow<Any?>(null)

    /** verifyValidCodeTicket's answer (validCodeEventFlow): whether the account uses Google Authenticator, with the ticket. */
    val visitorDataFlow: Flow<RepoApiResult<Pair<ValidCodeEnableOutput?, String>>> get() = _validCodeEvent.results()

    private val _verifyThirdLogin = MutableStateFlow<Any?>(null)
    val verifyThirdLoginFlow: StateFlow<Any?> = _verifyThirdLogin.asStateFlow()

    /** Results of the phone-bound account registration (loginByUserName with the phone). */
    private val _thirdLogin = MutableSharedFlow<RepoApiResult<LoginOutput?>>()
    /**
     * No replay: each call emits Loading and then one result, and both are lost if the screen is
     * not collecting at that moment.
     */
    val thirdLoginFlow: SharedFlow<RepoApiResult<LoginOutput?>> = _thirdLogin.asSharedFlow()

    private val _verifyGoogle = MutableStateFlow<Any?>(null)
    val verifyGoogleFlow: StateFlow<Any?> = _verifyGoogle.asStateFlow()

    private val _bindingChannel = MutableStateFlow<Any?>(null)
    /** The login pop-up's login results (login, phone login, binding a third-party channel). */
    val bindingChannelFlow: Flow<RepoApiResult<LoginOutput>> get() = _bindingChannel.results()
    /**
     * _bindingChannel is declared MutableStateFlow<Any?>. Because generics are erased, this cast
     * itself never fails, and a wrong-typed value would fail only where it is read as a
     * LoginOutput result.
     */
    @Suppress("UNCHECKED_CAST")
    internal val bindingChannelState: MutableStateFlow<RepoApiResult<LoginOutput>?> get() = _bindingChannel as MutableStateFlow<RepoApiResult<LoginOutput>?>

    /** A refused login (HTTP 400) with the count of failed attempts the server gives. */
    internal val visitorEventChannel = MutableSharedFlow<Any>()

    /**
     * Filled only by verifyValidCodeTicket with a pair of the server's output and the ticket; it
     * is read raw here and typed through visitorDataFlow.
     */
    private val _validCodeEvent = MutableStateFlow<Any?>(null)
    val validCodeEventFlow: StateFlow<Any?> = _validCodeEvent.asStateFlow()

    /**
     * Login success and failure events, with no replay, so an event emitted while nothing collects
     * is dropped.
     */
    private val _loginEvent = MutableSharedFlow<Any?>()
    val loginEventFlow: SharedFlow<Any?> = _loginEvent.asSharedFlow()

    private val _loginErrorEvent = MutableSharedFlow<Any?>()
    val loginErrorEventFlow: SharedFlow<Any?> = _loginErrorEvent.asSharedFlow()

    init {
        // Each RepoApiResult written to _registerEvent goes to LoginSuccessCollector; the `is`
        // check skips the initial null, and since a StateFlow drops a value equal to the current
        // one, an identical repeat result is not handled twice.
        _registerEvent.onEach { if (it is RepoApiResult<*>) LoginSuccessCollector()(it) }.launchIn(viewModelScope)
    }

    var isFirstLoad: Boolean = true

    fun initialize(context: Context?) {
    }

    /**
     * For example, failedAttempts 2 gives false and 3 gives true.
     */
    fun isLoginFailedLimitReached(): Boolean = failedAttempts >= LOGIN_FAILED_LIMIT

    /** Past the limit of failed logins the login asks for the captcha first. */
    fun isLocked(): Boolean = isLoginFailedLimitReached()

    /**
     * The public var failedAttempts already produces a JVM setter named setFailedAttempts(int), so
     * without this rename the two declarations would clash.
     */
    @JvmName("setFailedAttemptsCount")
    fun setFailedAttempts(count: Int) {
        failedAttempts = count
    }

    /**
     * Sets the counter to the given count, not to zero; passing 0 is what takes the login back
     * under the limit.
     */
    fun clearFailedAttempts(count: Int) = setFailedAttempts(count)

    fun resetHideInfo() {
        viewModelScope.launch {
            // Clearing to null lets the next fetchUserInfo's true or false count as a change,
            // since a StateFlow would otherwise ignore a value equal to the one it holds.
            _hideInfo.emit(null)
        }
    }

    fun fetchUserInfo() {
        collectApiResult(_userInfo) {
            val output: UserInfoOutput = userRepository.getUserInfo()
            // The user info is stored before hideInfo is emitted, so collectors reacting to
            // hideInfo find the stored info already updated.
            UserDataManager.setUserInfo(output.t)
            // A null t or any value other than "1" gives false.
            val hideInfo: Boolean = output.t?.hideInfo == "1"
            _hideInfo.emit(hideInfo)
            // The block's value is what collectApiResult receives for _userInfo.
            output
        }
    }

    fun fetchAccountStatus(refresh: Boolean) {
        collectApiResult(_accountStatus) {
            UserBalanceFlow(refresh, this)()
        }
    }

    fun getAgentValidCode(validCodeInput: ValidCodeInput) {
        collectApiResult(_agentValidCode) {
            accountRepository.getAgentValidCode(validCodeInput)
        }
    }

    fun sendUserVisitorData(visitorDataInput: VisitorDataInput) {
        collectApiResult(_visitorData) {
            accountRepository.sendUserVisitorData(visitorDataInput)
        }
    }

    fun registerUser(registerInput: RegisterInput, from: String) {
        // flowOn moves only the upstream builder to IO, so the repository call runs there, while
        // onEach and catch run in viewModelScope's context; catch also covers exceptions thrown
        // inside onEach.
        flow { emit(accountRepository.register(registerInput)) }
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                if (!response.isSuccessful) {
                    //失败情况
                    _registerEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                } else {
                    val output: LoginOutput? = response.body()
                    // A 2xx response without a body is treated as a failure, with the error built
                    // from the response.
                    if (output == null) {
                        _registerEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                        return@onEach
                    }
                    // Only a body whose isSuccess holds is logged as a registration; a body that
                    // reports failure still goes on below.
                    if (output.isSuccess()) {
                        recordRegisterAppsFlyer(response, from)
                    }
                    // The body is passed on whole, success or not, rather than being turned into
                    // Error here.
                    collectApiResult(_registerEvent) {
                        output
                    }
                }
            }.catch { error ->
                _registerEvent.emit(RepoApiResult.Error<Nothing>(error.toErrorOutput()))
            }.launchIn(viewModelScope)
    }

    fun sendGuestVisitorData(visitorDataInput: VisitorDataInput) {
        collectApiResult(_visitorGuest) {
            accountRepository.sendGuestVisitorData(visitorDataInput)
        }
    }

    fun logout() {
        // The server logout is called only when LoginManager reports a signed-in user; otherwise a
        // plain Any() stands in for the response.
        flow<Any?> {
            if (LoginManager.isLogin()) {
                emit(accountRepository.logout())
            } else {
                emit(Any())
            }
        }
            .onEach { _logout.emit(Any()) }
            .catch { _logout.emit(Any()) }
            .flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    fun verifyThirdLogin(verifyThirdLoginInput: VerifyThirdLoginInput) {
        collectApiResult(_verifyThirdLogin) {
            accountRepository.verifyThirdLoginChannel(verifyThirdLoginInput)
        }
    }

    fun verifyGoogleAuth(verifyThirdGoogleAuthInput: VerifyThirdGoogleAuthInput) {
        collectApiResult(_verifyGoogle) {
            accountRepository.thirdLoginWithGoogleAuth(verifyThirdGoogleAuthInput)
        }
    }

    fun updateDateOfBirth(dateOfBirth: String) {
        collectApiResult(_dateOfBirth) {
            userRepository.updateDateOfBirth(dateOfBirth)
        }
    }

    fun updateFundPassword(updateFundPwdNewInput: UpdateFundPwdNewInput) {
        // Fund and login password updates share _passwordUpdate, so a collector cannot tell which
        // request a result came from, and the later call's result replaces the earlier one.
        collectApiResult(_passwordUpdate) {
            userRepository.updateFundPwd(updateFundPwdNewInput)
        }
    }

    fun updateLoginPassword(updatePwdNewInput: UpdatePwdNewInput) {
        collectApiResult(_passwordUpdate) {
            userRepository.updateLoginPwd(updatePwdNewInput)
        }
    }

    fun updateNickName(nickName: String) {
        collectApiResult(_nickName) {
            userRepository.updateNickname(nickName)
        }
    }

    fun updateRechargeInfo(settingUserInfoInput: SettingUserInfoInput) {
        collectApiResult(_rechargeInfo) {
            userRepository.updateUserRechargeInfo(settingUserInfoInput)
        }
    }

    fun updateWithdrawInfo(settingUserInfoInput: SettingUserInfoInput) {
        collectApiResult(_withdrawInfo) {
            userRepository.updateUserWithdrawInfo(settingUserInfoInput)
        }
    }

    fun uploadImage(file: File) {
        collectApiResult(_uploadImage) {
            userRepository.uploadImage(file)
        }
    }

    fun requestValidCode(validCodeInput: ValidCodeInput) {
        collectApiResult(_validCode) {
            accountRepository.getValidCode(validCodeInput)
        }
    }

    fun checkUserName(userName: String) {
        // The name is stored before the request. checkAccountResult reads it when each answer is
        // mapped, so with two overlapping checks both answers carry the last name asked about.
        checkedUserName = userName
        collectApiResult(_userName) {
            accountRepository.checkExistAccount(userName)
        }
    }

    fun checkFundPwd(fundPwdStr: String) {
        collectApiResult(_fundPwd) {
            accountRepository.hideInfo(fundPwdStr)
        }
    }

    fun bindThirdChannel(bindingThirdChannelInput: BindingThirdChannelInput) {
        // The result lands in the flow that bindingChannelFlow and bindingChannelState both read.
        collectApiResult(_bindingChannel) {
            accountRepository.bindingThirdChannel(bindingThirdChannelInput)
        }
    }

    fun changeVerifiedPhone(validAccount: String, securityCode: String) {
        collectApiResult(_verifiedPhone) {
            accountRepository.changeVerifiedPhone(validAccount, securityCode)
        }
    }

    private fun recordRegisterAppsFlyer(response: Response<LoginOutput>, from: String) {
        // Nothing is logged when the response has no body.
        val output = response.body() ?: return
        // The URL of the HTTP request this response answered, taken from the underlying OkHttp
        // response.
        val domain = response.raw().request.url
        // user_id falls back to an empty string when output.t or its userId is null.
        MegaClickListener.logRegisterEvent(
            hashMapOf<String, Any>(
                "user_id" to (output.t?.userId ?: ""),
                "domain" to domain,
                "from" to from
            ).also {
                // `also` logs the map at verbose level and returns it unchanged for
                // logRegisterEvent.
                Log.v(
                    "recordRegisterAppsFlyer",
                    "${it["user_id"]}, ${it["domain"]}, ${it["from"]}"
                )
            }
        )
    }

    fun checkOtp(validAccount: String, securityCode: String) {
        collectApiResult(_otpCheck) {
            accountRepository.checkOtp(validAccount, securityCode)
        }
    }

    fun checkOtpForResetPassword(validAccount: String, securityCode: String) {
        // Shares _otpCheck with checkOtp, so checkBindingResult sees results from both.
        collectApiResult(_otpCheck) {
            accountRepository.checkOtpForResetPassword(validAccount, securityCode)
        }
    }

    /**
     * The same steps as registerUser against the phone registration call, writing to
     * _registerEvent.
     */
    fun registerByPhone(registerInput: RegisterInput, from: String) {
        flow { emit(accountRepository.registerByPhone(registerInput)) }
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                if (!response.isSuccessful) {
                    _registerEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                } else {
                    val output: LoginOutput? = response.body()
                    if (output == null) {
                        _registerEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                        return@onEach
                    }
                    if (output.isSuccess()) {
                        recordRegisterAppsFlyer(response, from)
                    }
                    collectApiResult(_registerEvent) {
                        output
                    }
                }
            }.catch { error ->
                _registerEvent.emit(RepoApiResult.Error<Nothing>(error.toErrorOutput()))
            }.launchIn(viewModelScope)
    }

    fun checkQuickRegister(phoneNumber: String) {
        collectApiResult(_quickRegister) {
            accountRepository.checkQuickRegister(phoneNumber)
        }
    }

    fun loginByUserName(
        userName: String,
        password: String,
        validAccount: String,
        deviceSn: String,
        loginToken: String?,
        deviceName: String?,
        language: String?,
        from: String,
    ) {
        // Unlike registerUser, there is no isSuccessful check: Retrofit gives a null body for a
        // non-2xx response, so that case takes the null-body branch below and becomes an Error.
        flow {
            emit(
                accountRepository.registerWithOtp(
                    userName,
                    password,
                    validAccount,
                    deviceSn,
                    loginToken,
                    deviceName,
                    language
                )
            )
        }
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                val output: LoginOutput = response.body() ?: run {
                    _registerEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                    return@onEach
                }
                if (output.isSuccess()) {
                    recordRegisterAppsFlyer(response, from)
                }
                collectApiResult(_registerEvent) {
                    output
                }
            }
            .catch { error ->
                _registerEvent.emit(RepoApiResult.Error<Nothing>(error.toErrorOutput()))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Registers [account] bound to the verified [phone] (the third-party login's binding page) and
     * logs it in; the answer goes to thirdLoginFlow. [jPushRegId] is sent as the device, [memo] is
     * the source recorded with a successful registration.
     */
    @JvmName("loginByUserNameBound")
    fun loginByUserName(
        account: String,
        password: String,
        phone: String,
        jPushRegId: String?,
        inviteCode: String?,
        superId: String?,
        fullName: String?,
        memo: String,
    ) {
        // Writes to _thirdLogin instead of _registerEvent, so LoginSuccessCollector in init does
        // not run for this path.
        viewModelScope.launch {
            _thirdLogin.emit(RepoApiResult.Loading)
            val result: RepoApiResult<LoginOutput?> = try {
                val response = withContext(Dispatchers.IO) {
                    // A null jPushRegId is sent as an empty string.
                    accountRepository.registerWithOtp(
                        account, password, phone, jPushRegId ?: "", inviteCode, superId, fullName
                    )
                }
                if (!response.isSuccessful) {
                    RepoApiResult.Error(response.toErrorOutput())
                } else {
                    val output: LoginOutput? = response.body()
                    // A 2xx response with a null body yields Success(null) here rather than Error,
                    // unlike the other registration paths; only an isSuccess body is logged.
                    if (output?.isSuccess() == true) {
                        recordRegisterAppsFlyer(response, memo)
                    }
                    RepoApiResult.Success(output)
                }
            } catch (error: Exception) {
                // Any Exception from the call, including one from the IO switch, becomes an Error
                // result.
                RepoApiResult.Error(error.toErrorOutput())
            }
            _thirdLogin.emit(result)
        }
    }

    fun resetPassword(password: String, phoneNumber: String) {
        collectApiResult(_resetPassword) {
            accountRepository.resetPassword(password, phoneNumber)
        }
    }

    fun fetchAgentNegativeProfit() {
        collectApiResult(_agentProfit) {
            accountRepository.getAgentNegativeProfit()
        }
    }

    fun sendOtp(validAccount: String, validCodeIdentity: String, validCode: String) {
        collectApiResult(_otpSend) {
            accountRepository.sendOtp(validAccount, validCodeIdentity, validCode)
        }
    }

    fun login(loginInput: LoginInput) {
        // login and validateAccount share this shape: the call runs on IO, the raw response is
        // recorded, and then next reports failure or success through the two callbacks.
        val loginResponse = flow { emit(accountRepository.login(loginInput)) }
            .flowOn(Dispatchers.IO)
        next(
            loginResponse.map { response ->
                _login.emit(response)
                response
            }.flowOn(Dispatchers.IO),
            onError = { error: ErrorOutput, output: CommonLoginOutput? ->
                viewModelScope.launch {
                    // The error event is emitted before LoginErrorEmitter runs, both in the same
                    // launched coroutine.
                    _loginErrorEvent.emit(RepoApiResult.Error<Nothing>(error))
                    // Inside launch, `this` is the CoroutineScope, so the view model must be named
                    // explicitly.
                    LoginErrorEmitter(error, this@AccountViewModel, output)()
                }
            },
            onSuccess = { output: CommonLoginOutput? ->
                viewModelScope.launch {
                    // The event is emitted in its own launched coroutine, separate from the
                    // LoginLaunchAction call that follows.
                    _loginEvent.emit(output)
                }
                LoginLaunchAction(this, output)()
            }
        )
    }

    fun loginGuest(loginInput: LoginInput) {
        collectApiResult(_loginGuest) {
            accountRepository.loginGuest(loginInput)
        }
    }

    fun validateAccount(
        validAccount: String,
        securityCode: String,
        captchaToken: String,
        deviceSn: String,
    ) {
        // Writes to the same _login, _loginEvent and _loginErrorEvent as login, so collectors
        // cannot tell the one-time-code login from the password login.
        val loginResponse = flow {
            emit(accountRepository.loginWithOtp(validAccount, securityCode, captchaToken, deviceSn))
        }
            .flowOn(Dispatchers.IO)
        next(
            loginResponse.map { response ->
                _login.emit(response)
                response
            }.flowOn(Dispatchers.IO),
            onError = { error: ErrorOutput, output: CommonLoginOutput? ->
                viewModelScope.launch {
                    _loginErrorEvent.emit(RepoApiResult.Error<Nothing>(error))
                    LoginErrorEmitter(error, this@AccountViewModel, output)()
                }
            },
            onSuccess = { output: CommonLoginOutput? ->
                viewModelScope.launch {
                    _loginEvent.emit(output)
                }
                LoginLaunchAction(this, output)()
            }
        )
    }

    /**
     * The same steps as registerUser, but into _agentEvent, which init does not watch, so
     * LoginSuccessCollector is not run for agent registration.
     */
    fun registerAgent(registerInput: RegisterAgentInput, from: String) {
        flow { emit(accountRepository.agentRegister(registerInput)) }
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                if (!response.isSuccessful) {
                    _agentEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                } else {
                    val output: LoginOutput? = response.body()
                    if (output == null) {
                        _agentEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                        return@onEach
                    }
                    if (output.isSuccess()) {
                        recordRegisterAppsFlyer(response, from)
                    }
                    collectApiResult(_agentEvent) {
                        output
                    }
                }
            }.catch { error ->
                //on error
                _agentEvent.emit(RepoApiResult.Error<Nothing>(error.toErrorOutput()))
            }
            .launchIn(viewModelScope)
    }

    /**
     * Only userName goes to the server; ticket, empty by default, is carried alongside the answer
     * unchanged.
     */
    fun verifyValidCodeTicket(userName: String, ticket: String = "") {
        flow { emit(accountRepository.getUserValidateCodeEnable(userName)) }
            .flowOn(Dispatchers.IO)
            .onEach { response ->
                if (!response.isSuccessful) {
                    _validCodeEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                } else {
                    val output: ValidCodeEnableOutput? = response.body()
                    if (output == null) {
                        _validCodeEvent.emit(RepoApiResult.Error<Nothing>(response.toErrorOutput()))
                        return@onEach
                    }
                    // Success is emitted directly rather than through collectApiResult, so this
                    // path emits no Loading of its own.
                    _validCodeEvent.emit(
                        RepoApiResult.Success(
                            output to ticket
                        )
                    )
                }
            }.catch { error ->
                _validCodeEvent.emit(RepoApiResult.Error<Nothing>(error.toErrorOutput()))
            }.launchIn(viewModelScope)
    }

    fun sendSms(phoneNumber: String) {
        collectApiResult(_sendSms) {
            accountRepository.sendSms(phoneNumber)
        }
    }

    // The name UserViewModel's callers use.
    fun onLogout() = logout()

    /** On logout: the signed-in user's results held here go back to their empty state. */
    fun clearUserData() {
        // Only these results are reset. Registration, one-time code, password, binding and
        // third-party login results keep their last value.
        listOf(_login, _loginGuest, _userName, _userInfo, _accountStatus, _nickName, _dateOfBirth,
            _uploadImage, _verifiedPhone, _agentProfit, _fundPwd, _visitorData).forEach { it.value = null }
        // These three are typed flows, and a list mixed with them would get an out-projected
        // element type that forbids writing null, so each is set on its own.
        _hideInfo.value = null
        _withdrawInfo.value = null
        _rechargeInfo.value = null
    }

    // The results above under the names the register, sign-in and password screens read them by,
    // typed as the requests that fill them answer (the flows start empty: null is no result yet).
    @Suppress("UNCHECKED_CAST")
    private fun <T> StateFlow<Any?>.results(): Flow<RepoApiResult<T>> = filterNotNull().map { it as RepoApiResult<T> }

    /** The name checkUserName last asked about, paired with the answer in checkAccountResult. */
    private var checkedUserName: String = ""

    /**
     * The same flow as validCodeFlow. Like every getter below, it builds a new filtered, cast flow
     * on each read.
     */
    val validCodeResult: Flow<RepoApiResult<ValidCodeOutput>> get() = validCodeFlow
    /**
     * Carries results from registerUser, registerByPhone and the first loginByUserName overload,
     * since all three write to _registerEvent.
     */
    val registerResult: Flow<RepoApiResult<LoginOutput?>> get() = registerEventFlow.results()
    val sendSmsResult: Flow<RepoApiResult<SendSmsOutput>> get() = sendSmsFlow.results()
    val guestLoginResult: Flow<RepoApiResult<LoginOutput>> get() = loginGuestFlow.results()
    /**
     * Reads _otpCheck, fed by both checkOtp and checkOtpForResetPassword.
     */
    val checkBindingResult: Flow<RepoApiResult<BaseResponseData>> get() = otpCheckFlow.results()
    val quickRegisterResult: Flow<RepoApiResult<BaseResponseData>> get() = quickRegisterFlow.results()
    val resetPasswordResult: Flow<RepoApiResult<BaseResponseData>> get() = resetPasswordFlow.results()
    /**
     * The cast is unchecked, so a value of another type fails only where its data is used as the
     * stated output.
     */
    val verifyThirdLoginResultFlow: Flow<RepoApiResult<VerifyThirdLoginChannelOutput>> get() = verifyThirdLoginFlow.results()
    val googleAuthState: Flow<RepoApiResult<LoginOutput>> get() = verifyGoogleFlow.results()

    /** The checked account name with the server's answer (success: the name is free). */
    val checkAccountResult: Flow<RepoApiResult<Pair<String, CheckExistAccountOutput?>>>
        get() = userNameFlow.results<CheckExistAccountOutput>().map { result ->
            when (result) {
                is RepoApiResult.Success -> RepoApiResult.Success(checkedUserName to result.data)
                is RepoApiResult.Error -> RepoApiResult.Error(result.error, checkedUserName to result.data)
                // Loading passes through unchanged, while Error keeps both the error and its data,
                // paired with the name.
                RepoApiResult.Loading -> RepoApiResult.Loading
            }
        }
}
