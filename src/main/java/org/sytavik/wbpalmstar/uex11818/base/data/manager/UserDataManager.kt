package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.widget.ImageView
import app.fingerprint.FingerprintHelper
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import org.koin.java.KoinJavaComponent
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.QueryVipInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository

/**
 * The logged-in user's data, held in memory for the session: login data (with the session
 * token), user info, VIP data, balance and the server clock offset. [clear] and
 * `setLoginData(null)` end the session's data; the token itself is kept by [LoginManager].
 */
object UserDataManager {

    /** Login answer of the current session; an empty Data when nobody is logged in. */
    @get:JvmName("loginDataValue")
    @set:JvmName("loginDataAssign")
    var loginData: LoginOutput.Data = LoginOutput.Data()

    fun getLoginData(): LoginOutput.Data = loginData

    fun setLoginData(data: LoginOutput.Data?) {
        loginData = data ?: LoginOutput.Data()
    }

    /** The same login data, under the name the chat and red-packet screens use. */
    fun getUserDataOutput(): LoginOutput.Data = loginData

    /** The user's profile; an empty Data until the first user-info answer. */
    @get:JvmName("userInfoValue")
    @set:JvmName("userInfoAssign")
    var userInfo: UserInfoOutput.Data = UserInfoOutput.Data()

    fun getUserInfo(): UserInfoOutput.Data = userInfo

    fun setUserInfo(info: UserInfoOutput.Data?) {
        userInfo = info ?: UserInfoOutput.Data()
    }

    /** The user's VIP level, growth and privileges, once loaded. */
    @get:JvmName("vipDataValue")
    var vipData: QueryVipInfoOutput.Data? = null

    fun getVipData(): QueryVipInfoOutput.Data? = vipData

    /** Device clock minus server clock, in milliseconds. */
    @get:JvmName("diffTimeValue")
    var diffTime: Long = 0L

    fun getDiffTime(): Long = diffTime

    /** The last known balance. */
    @get:JvmName("moneyValue")
    var money: Double = 0.0
        private set

    fun getMoney(): Double = money

    /** Today's reward rebate, as the game menu last reported it. */
    var mTodayRewardRebate: Double = 0.0

    /** The device fingerprint, sent with every request once it is known. */
    @get:JvmName("mFingerprinterValue")
    var mFingerprinter: String? = null

    fun getMFingerprinter(): String? = mFingerprinter

    fun getFingerPrinter(context: Context): FingerprintHelper = FingerprintHelper(context)

    /** Win notices not yet shown, oldest first. */
    @get:JvmName("winBetStatisticNoticeCacheListValue")
    var winBetStatisticNoticeCacheList: List<TimelineOutput.WinBetStatisticNoticeData> = emptyList()
        private set

    fun setWinBetStatisticNoticeCacheList(list: List<TimelineOutput.WinBetStatisticNoticeData>) {
        winBetStatisticNoticeCacheList = list.toList()
    }

    fun clearWinBetStatisticNoticeCacheList() {
        winBetStatisticNoticeCacheList = emptyList()
    }

    /** A payment password still has to be set ("1", as the withdraw-info check reads it). */
    val isNeedUpdatePayPwd: Boolean
        get() = userInfo.updatePayPw?.toString() == "1"

    /** The user has bound a bank card (the fund info is "setted"). */
    val isHasBindBankCard: Boolean
        get() = userInfo.setted?.toString() == "1"

    /** The user's rebate for a game category, 0 when none is set. */
    fun getRebate(cateId: Long?): Double =
        userInfo.userRebateList?.firstOrNull { it.cateId == cateId }?.rebate ?: 0.0

    val nickname: String
        get() = loginData.nickName?.takeIf { it.isNotBlank() } ?: loginData.userName.orEmpty()

    /** The user picked an avatar of their own (icon URL set). */
    fun checkAvatarIcon(): Boolean = !loginData.iconUrl.isNullOrBlank()

    @JvmName("loadUserAvatarIconInto")
    fun ImageView.loadUserAvatarIcon(placeholder: Boolean = false) {
        loadUserAvatarIcon(this, placeholder)
    }

    /** The avatar, [errorIconRes] when it has none or it fails to load; [isCircle] crops it round. */
    fun ImageView.loadUserAvatarIcon(errorIconRes: Int, isCircle: Boolean) {
        val request = Glide.with(this).load(loginData.iconUrl).placeholder(errorIconRes).error(errorIconRes)
        (if (isCircle) request.circleCrop() else request).into(this)
    }

    /** Another user's avatar (a ranked player's profile) from its [iconUrl]. */
    fun ImageView.loadUserAvatarIcon(iconUrl: String?) {
        Glide.with(this).load(iconUrl).into(this)
    }

    fun loadUserAvatarIcon(imageView: ImageView, placeholder: Boolean) {
        val request = Glide.with(imageView).load(loginData.iconUrl)
        if (placeholder) {
            val drawable = imageView.drawable
            if (drawable != null) request.placeholder(drawable).into(imageView) else request.into(imageView)
        } else {
            request.into(imageView)
        }
    }

    private val _userBalanceFlow = MutableSharedFlow<RepoApiResult<UserBalanceData?>>(
        replay = 1,
        extraBufferCapacity = 16
    )

    /** Every balance load's Loading, Success and Error, as they happen. */
    @get:JvmName("userBalanceFlowValue")
    val userBalanceFlow: SharedFlow<RepoApiResult<UserBalanceData?>> = _userBalanceFlow.asSharedFlow()

    fun getUserBalanceFlow(): SharedFlow<RepoApiResult<UserBalanceData?>> = userBalanceFlow

    /**
     * Loads the balance from the server when collected: [money] takes the answer, and each step
     * also goes to [userBalanceFlow].
     */
    @get:JvmName("userMoneyValue")
    val userMoney: Flow<RepoApiResult<UserBalanceData?>> = flow {
        emit(RepoApiResult.Loading)
        val result = try {
            val output = KoinJavaComponent.get<UserRepository>(UserRepository::class.java).getUserBalance()
            output.balance?.let { money = it }
            RepoApiResult.Success(output)
        } catch (e: Exception) {
            RepoApiResult.Error(e.toErrorOutput())
        }
        emit(result)
    }.onEach { _userBalanceFlow.emit(it) }

    fun getUserMoney(): Flow<RepoApiResult<UserBalanceData?>> = userMoney

    /** Takes the balance the timeline pushed, without asking the server. */
    fun updateMoneyFromTimeline(newMoney: Double): Flow<RepoApiResult<UserBalanceData?>> = flow {
        money = newMoney
        emit(RepoApiResult.Success(UserBalanceData(balance = newMoney)))
    }.onEach { _userBalanceFlow.emit(it) }

    /** Forgets the user's profile, VIP data, balance and cached notices (logout or kick-out). */
    fun clear() {
        userInfo = UserInfoOutput.Data()
        vipData = null
        money = 0.0
        mTodayRewardRebate = 0.0
        winBetStatisticNoticeCacheList = emptyList()
        _userBalanceFlow.resetReplayCache()
    }
}
