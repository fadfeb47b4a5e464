/*
 * Polls the user's timeline endpoint on a repeating coroutine and sends each successful response
 * out to managers, EventBus events and the companion object's flows. startTimerSchedule keeps one
 * polling job alive and restarts it only when the job is missing or inactive, or the login state
 * has changed. Each loop step calls getUserMessage, then waits 10 s when logged in or 30 s
 * otherwise. On success, getUserMessage records the server clock offset and runs the sub-routines
 * in a fixed order, each reading one part of TimelineOutput.Data. The flows live in the companion
 * object, so their values outlive any one service instance.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.service

import android.content.Intent
import android.os.Binder
import android.os.IBinder
import android.util.Log

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

import app.coroutine.CoroutineLauncher
import common.globalCoroutineContext
import common.normalizeCase
import app.constants.StringRes
import app.core.AppGlobals
import app.returnevent.FloatFlags
import util.PacketApiService
import util.showCenteredLongToast

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.UserMsgEntity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.getOddsAndQuota
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.gameplayMaxRewardNotices
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.DiscoverOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.repository.UserDataRepository
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.ErrorMsgEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameplayMaxRewardNoticeEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.LogoutEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NotifyPixelVOEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.TimingRedEnpEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.UpdateZenvoDexStateEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotGameFirm

/**
 * 使用者個人資料的線程（Service）
 */
open class UserMessageService : BaseService() {
    /**
     * Returned from every onBind; a client calls getService on it to reach this instance, for
     * example to set onRefreshCommissionEvent.
     */
    private val binder = UserMessageBinder()

    /**
     * Called by onUserNotices when a notice of show type 1 or 2 arrives; the empty default lets
     * that call happen before any client has set it.
     */
    var onRefreshCommissionEvent: () -> Unit = {}

    companion object {
        private const val TAG = "UserMessageService"

        /**
         * These shared flows are built with the default replay of zero, so a value emitted while
         * nothing collects is lost, and emit suspends until current collectors take it; several
         * sub-routines launch their emits in separate coroutines so the poll's handling goes on
         * meanwhile.
         */
        val _jackpotNotifyFlow = MutableSharedFlow<TimelineOutput.JackpotNotifyData>()
        val jackpotNotifyFlow = _jackpotNotifyFlow.asSharedFlow()
        val _jackpotWinnerFlow = MutableSharedFlow<TimelineOutput>()
        val jackpotWinnerFlow = _jackpotWinnerFlow.asSharedFlow()
        val _winBetStatisticNoticesFlow = MutableSharedFlow<List<TimelineOutput.WinBetStatisticNoticeData>>()
        val winBetStatisticNoticesFlow = _winBetStatisticNoticesFlow.asSharedFlow()
        /**
         * Last jackpot notice emitted; onJackpotNotify compares each new notice with it, so an
         * equal notice is not emitted twice. Only this class can set it.
         */
        var jackpotNotifyData: TimelineOutput.JackpotNotifyData? = null
            private set
        /**
         * Per user id, the quest ids already emitted on missionNotifyFlow; checkMissionReward
         * filters against it so each quest is announced once per user for as long as the process
         * lives.
         */
        private val userMissionNotifyRecordMap = mutableMapOf<Long, MutableSet<Long>>()
        private val _missionNotifyFlow = MutableSharedFlow<Long>()
        val missionNotifyFlow = _missionNotifyFlow.asSharedFlow()
        /**
         * The badge flows are state flows: a new collector gets the latest value at once, and
         * emitting a value equal to the current one notifies no one.
         */
        private val _showMineRedPointFlow = MutableStateFlow(false)
        val showMineRedPointFlow = _showMineRedPointFlow.asStateFlow()
        suspend fun showMineRedPoint(show: Boolean) {
            _showMineRedPointFlow.emit(show)
        }
        private val _showMailRedPointFlow = MutableStateFlow(false)
        val showMailRedPointFlow = _showMailRedPointFlow.asStateFlow()
        suspend fun showMailRedPoint(show: Boolean) {
            _showMailRedPointFlow.emit(show)
        }
        private val _showVipRedPointFlow = MutableStateFlow(false)
        val showVipRedPointFlow = _showVipRedPointFlow.asStateFlow()
        suspend fun showVipRedPoint(show: Boolean) {
            _showVipRedPointFlow.emit(show)
        }
        private val _showRewardRedPointFlow = MutableStateFlow(false)
        val showRewardRedPointFlow = _showRewardRedPointFlow.asStateFlow()
        suspend fun showRewardRedPoint(show: Boolean) {
            _showRewardRedPointFlow.emit(show)
        }
        private val _userNoticesFlow = MutableSharedFlow<UserMsgEntity>()
        val userNoticesFlow = _userNoticesFlow.asSharedFlow()
        private val _rechCfgRefreshFlow = MutableSharedFlow<Any>()
        val rechCfgRefreshFlow = _rechCfgRefreshFlow.asSharedFlow()
        private val _returnEventLevelUpFlow = MutableSharedFlow<Any>()
        val returnEventLevelUpFlow = _returnEventLevelUpFlow.asSharedFlow()
        private val _showBrivoTiaRedPointFlow = MutableStateFlow(false)
        val showBrivoTiaRedPointFlow = _showBrivoTiaRedPointFlow.asStateFlow()
        suspend fun showBrivoTiaRedPoint(show: Boolean) {
            _showBrivoTiaRedPointFlow.emit(show)
        }
        private val _showThirdRebateRedPointFlow = MutableStateFlow(false)
        val showThirdRebateRedPointFlow = _showThirdRebateRedPointFlow.asStateFlow()
        suspend fun showThirdRebateRedPoint(show: Boolean) {
            _showThirdRebateRedPointFlow.emit(show)
        }
        private val _showActivityClaimFlow = MutableStateFlow(listOf<Int>())
        val showActivityClaimFlow = _showActivityClaimFlow.asStateFlow()
        /**
         * A null list is stored as an empty list, so collectors never see null.
         */
        suspend fun showActivityClaim(list: List<Int>?) {
            if (list != null) {
                _showActivityClaimFlow.emit(list)
            } else {
                _showActivityClaimFlow.emit(emptyList())
            }
        }
        /**
         * A shared flow rather than a state flow, so every call reaches current collectors even
         * when the same value is sent twice.
         */
        private val _updateMenuFlow = MutableSharedFlow<Any>()
        val updateMenuFlow = _updateMenuFlow.asSharedFlow()
        suspend fun updateMenu(need: Boolean) {
            _updateMenuFlow.emit(need)
        }
        private val _discoverDataFlow = MutableStateFlow<DiscoverOutput.Data?>(null)
        val discoverDataFlow = _discoverDataFlow.asStateFlow()
        suspend fun showDiscoverCount(data: DiscoverOutput.Data?) {
            _discoverDataFlow.emit(data)
        }
        private val _missionRewardCountFlow = MutableStateFlow(0)
        val missionRewardCountFlow = _missionRewardCountFlow.asStateFlow()
        suspend fun showMissionRewardCount(count: Int) {
            _missionRewardCountFlow.emit(count)
        }
        private val _missionUnReadCountFlow = MutableStateFlow(0)
        val missionUnReadCountFlow = _missionUnReadCountFlow.asStateFlow()
        suspend fun showMissionUnReadCount(count: Int) {
            _missionUnReadCountFlow.emit(count)
        }
        private val _yebInterestRateFlow = MutableStateFlow(0.0)
        val yebInterestRateFlow = _yebInterestRateFlow.asStateFlow()
        suspend fun showYebInterestRate(rate: Double) {
            _yebInterestRateFlow.emit(rate)
        }
        private val _updateOddsQuotaFlow = MutableSharedFlow<Any>()
        val updateOddsQuotaFlow = _updateOddsQuotaFlow.asSharedFlow()
        /**
         * Puts every badge and count state flow back to its initial value and sends one updateMenu
         * signal; the jackpot, notice and odds shared flows are left alone.
         */
        suspend fun resetRedPoint() {
            showMineRedPoint(false)
            showMailRedPoint(false)
            showVipRedPoint(false)
            showRewardRedPoint(false)
            showBrivoTiaRedPoint(false)
            showThirdRebateRedPoint(false)
            showActivityClaim(null)
            updateMenu(true)
            showDiscoverCount(null)
            showMissionRewardCount(0)
            showMissionUnReadCount(0)
            showYebInterestRate(0.0)
        }
        /**
         * Set to true after an odds fetch succeeds; nothing in this class sets it back to false.
         */
        var isOddsChanged = false
        /**
         * The single polling job; it sits in the companion object, so it is shared by every
         * instance of the service.
         */
        var job: Job? = null
        /**
         * Login state at the last start of polling; startTimerSchedule compares it with the
         * current state to decide whether to restart.
         */
        private var loginStatus = false
    }

    /**
     * Binding starts polling too, so a bound-only service still polls; a later start while the job
     * runs and login is unchanged does nothing.
     */
    override fun onBind(intent: Intent): IBinder {
        super.onBind(intent)
        startTimerSchedule()
        return binder
    }

    inner class UserMessageBinder : Binder() {
        fun getService(): UserMessageService {
            return this@UserMessageService
        }
    }

    override fun onCreate() {
        super.onCreate()
        Log.i(TAG, "==> onCreate()")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        Log.i(TAG, "==> onStartCommand()")
        startTimerSchedule()
        // If the system kills the service, it is restarted with the last intent, which runs
        // onStartCommand and so starts polling again.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(TAG, "==> onDestroy()")
        // Cancelling and clearing the shared job lets the next onBind or onStartCommand launch a
        // fresh one.
        job?.cancel()
        job = null
    }

    /**
     * On logout, the RedEnpRainManager state is reset and the service stops itself, which leads to
     * onDestroy cancelling the polling job.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onEvent(event: LogoutEvent) {
        Log.i(TAG, "==> LogoutEvent: Stop UserMessageService")
        RedEnpRainManager.resetState()
        stopSelf()
    }

    private fun startTimerSchedule() {
        // Example: the job is active with loginStatus false and the user logs in; isLogin() is now
        // true, so the check fails and the job is relaunched, and the first poll with the new
        // login runs at once instead of after the 30 s wait.
        if (job != null && job!!.isActive && loginStatus == LoginManager.isLogin()) return
        loginStatus = LoginManager.isLogin()
        job?.cancel()
        job = null
        // The job runs in lifecycleScope on the main thread; the loop only ends when the job is
        // cancelled while it waits in delay.
        job = lifecycleScope.launch(Dispatchers.Main) {
            while (true) {
                getUserMessage()
                // The wait is chosen again on every pass, so a login change also shortens or
                // lengthens the next interval.
                delay(if (LoginManager.isLogin()) 10 * 1000L else 30 * 1000L)
            }
        }
    }

    /** A failed balance/message fetch: logged, and a 401 is posted as an ErrorMsgEvent. */
    fun getUserMessageOnError(output: ErrorOutput) {
        Log.e(TAG, "獲取 用戶餘額與訊息 失敗!!!")
        try {
            // Only status 401 is posted, so its subscribers can react; other failures are only
            // logged. The try keeps an exception thrown while posting from leaving this handler.
            if (output.statusCode == 401) {
                val event = ErrorMsgEvent()
                event.error = output
                EventBus.getDefault().post(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each call sends one request; the handler works only when output.success is true. Because the
     * whole handler is inside try, an exception in one sub-routine skips the ones after it but
     * does not stop the polling loop.
     */
    private fun getUserMessage() {
        fun onError(output: ErrorOutput) = getUserMessageOnError(output)

        Log.i(TAG, "==> 發送 用戶餘額與訊息 請求")
        CoroutineLauncher.launch(
            this,
            onError = { onError(it) },
            request = { UserDataRepository.getUserMessage(0) },
            onSuccess = { output: TimelineOutput ->
                try {
                    if (output.success == true) {
                        Log.i(TAG, "獲取 用戶餘額與訊息 成功!!!")
                        // (當前時間) - (伺服器時間) = (差異時間)
                        UserDataManager.diffTime = System.currentTimeMillis() - (output.data?.serverTime ?: 0L)
                        AppConfigManager.serverTime = output.data?.serverTime
                        AppConfigManager.diffTimeWithServer = System.currentTimeMillis() - (output.data?.serverTime ?: 0L)

                        // The sub-routines run one after another in this coroutine; the ones that
                        // suspend while emitting can hold up those that follow.
                        this.updateJackpot(output)
                        this.onWinBetStatisticNotice(output)
                        this.onJackpotNotify(output)
                        this.onUserNotices(output)
                        this.onUserMoney(output)
                        this.onFunnyBetWinNotices(output)
                        this.onRedEnpRain(output)
                        // also stores the value, which may be null, in
                        // FloatFlags.returnEventActivity, and let then hands the same value to
                        // onReturnEventLevelUp.
                        output.data?.returnEventActivityEventVO.also {
                            FloatFlags.returnEventActivity = it
                        }.let {
                            this.onReturnEventLevelUp(it)
                        }
                        this.setGameplayMaxRewardNotices(output)
                        this.setGameOnlineUserCountList(output)
                        this.setGameFirmMainTainMap(output)
                        this.checkRechCfgRefreshTime(output)
                        this.checkPixelVO(output)
                        // These three sub-routines take the data object itself, so they are
                        // skipped when the response has no data.
                        output.data?.let { this.checkMissionReward(it) }
                        output.data?.let { this.updateApiVersion(it) }
                        output.data?.let { this.checkTimingRedEnpDialog(it) }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    ///*** sub routes *** sub routes *** sub routes *** sub routes *** sub routes ****
    private suspend fun checkRechCfgRefreshTime(output: TimelineOutput) {
        // The first poll only stores a baseline; later changes emit a refresh signal. Trace: null
        // then "A" stores "A"; "A" then "B" emits; "B" then null emits and stores null, so a later
        // "C" is only stored, with no emit.
        val newTime = output.data?.rechCfgRefreshTime
        Log.d("checkRechCfgRefreshTime", "$rechCfgRefreshTime => $newTime")
        if (rechCfgRefreshTime != null && rechCfgRefreshTime != newTime) {
            rechCfgRefreshTime = newTime
            _rechCfgRefreshFlow.emit(Any())
        }
        if (rechCfgRefreshTime == null) {
            rechCfgRefreshTime = newTime
        }
    }

    /**
     * An instance field, unlike the companion flows, so a new service instance starts again from
     * null.
     */
    private var rechCfgRefreshTime: String? = null

    private fun setGameOnlineUserCountList(output: TimelineOutput) {
        // A missing list is replaced by an empty one, so GardeLixManager is cleared rather than
        // left holding the last list.
        val gameOnlineUserCountList = output.data?.gameOnlineUserCountList ?: arrayListOf()
        GardeLixManager.gameOnlineUserCountList = gameOnlineUserCountList
    }

    /**
     * For the first pixel entry, a type-1 event is posted only when its order number is non-empty,
     * but recordFirstPixel is called either way, with empty strings for missing fields.
     */
    private fun checkPixelVO(output: TimelineOutput) {
        if (output.data?.firstPixelVO != null) {
            output.data?.firstPixelVO?.let {
                val orderNo = it.orderNo ?: ""
                val money = it.money ?: ""
                if (orderNo.isNotEmpty()) {
                    EventBus.getDefault().post(NotifyPixelVOEvent(1, mutableListOf(orderNo)))
                }

                val firstPixelMap = HashMap<String, String>().apply {
                    this["order_no"] = orderNo
                    this["money"] = money
                }

                Log.v(
                    "recordCheckPixelVOAppsFlyer - First",
                    "${firstPixelMap["order_no"]}, ${firstPixelMap["money"]}"
                )
                PacketApiService.recordFirstPixel(firstPixelMap)
            }
        }
        if (output.data != null && !output.data?.pixelVOList.isNullOrEmpty()) {
            // The map keeps one entry per item, and a missing order number becomes an empty
            // string, so each pixel entry in the list yields one entry here.
            val orderNoList = output.data?.pixelVOList?.map { it.orderNo ?: "" }?.toMutableList() ?: ArrayList()
            if (orderNoList.isNotEmpty()) {
                EventBus.getDefault().post(NotifyPixelVOEvent(2, orderNoList))
            }
            // Each entry is recorded on its own call to recordPixel, with both keys always
            // present.
            output.data?.pixelVOList?.forEach {
                val map = HashMap<String, String>().apply {
                    this["order_no"] = it.orderNo ?: ""
                    this["money"] = it.money ?: ""
                }

                Log.v("recordCheckPixelVOAppsFlyer", "${map["order_no"]}, ${map["money"]}")
                PacketApiService.recordPixel(map)
            }
        }
    }

    /**
     * Runs only when the user is logged in and userId is non-null. It keeps quests that are
     * CLAIMABLE or DELIVERING and not yet recorded for this user. Example: quest 5 CLAIMABLE,
     * quest 6 in another status and quest 7 already recorded give only quest 5.
     */
    private fun checkMissionReward(data: TimelineOutput.Data) {
        if (!LoginManager.isLogin()) return
        UserDataManager.userInfo.userId?.also { userId ->
            val questCompleteVOList = data.questCompleteVOList?.filter {
                val record = userMissionNotifyRecordMap[userId]
                if (record?.contains(it.questId) == true ||
                    (it.deliverStatusEnum != DeliverStatus.CLAIMABLE &&
                            it.deliverStatusEnum != DeliverStatus.DELIVERING)
                ) {
                    return@filter false
                }
                true
            }
            if (questCompleteVOList.isNullOrEmpty()) return
            lifecycleScope.launch(Dispatchers.Main + globalCoroutineContext) {
                questCompleteVOList.forEach {
                    // Each quest id is recorded before it is emitted, so later polls filter it
                    // out.
                    userMissionNotifyRecordMap.getOrPut(userId) { mutableSetOf() }.add(it.questId)
                    _missionNotifyFlow.emit(it.questId)
                }
            }
        }
    }

    private fun checkTimingRedEnpDialog(data: TimelineOutput.Data) {
        // Only the first activity event is used; it is stored and the event is posted on every
        // poll while the list is non-empty.
        data.activityEventVOList?.firstOrNull()?.let {
            RedEnpRainManager.timingRedEnpData = it
            EventBus.getDefault().post(TimingRedEnpEvent(TimingRedEnpEvent.Type.TIMING))
        }
    }

    private fun setGameplayMaxRewardNotices(output: TimelineOutput) {
        val newList = output.data?.maxRewardNotices
        if (newList != null && newList.isNotEmpty()) {
            // New notices are appended to the shared list, which this class never clears; the
            // event is posted only when something was added.
            gameplayMaxRewardNotices.apply { addAll(newList) }
            EventBus.getDefault().post(GameplayMaxRewardNoticeEvent())
        }
    }

    private suspend fun onReturnEventLevelUp(return_event_activity_event: TimelineOutput.ReturnEventActivityEvent?) {
        // A null value or one that is not a level-up emits nothing.
        if (return_event_activity_event?.isLevelUp() == true)
            _returnEventLevelUpFlow.emit(Any())
    }

    private fun onRedEnpRain(output: TimelineOutput) {
        // The value is passed on as is, null included; how null is handled is left to
        // RedEnpRainManager.
        RedEnpRainManager.updateRedEnpRainVO(output.data?.redEnpRainVO)
    }

    private fun onFunnyBetWinNotices(output: TimelineOutput) {
        output.data?.betWinNotices?.let {
            // A missing or empty list leaves the stored notices unchanged.
            if (it.isNotEmpty()) UserDataRepository.setBetWinNotice(it)
        }
    }

    private fun onUserMoney(output: TimelineOutput) {
        output.data?.userMoney?.let {
            // Only a balance that differs from UserDataManager.money starts the update and
            // userMoney flows, each collected in lifecycleScope.
            if (UserDataManager.money != it) {
                UserDataManager.updateMoneyFromTimeline(it).launchIn(lifecycleScope)
                UserDataManager.userMoney.launchIn(lifecycleScope)
            }
        }
    }

    private suspend fun onUserNotices(output: TimelineOutput) {
        // Only testFlag 0 or 2 goes on; any other value returns at once.
        when (UserDataManager.loginData.testFlag) {
            0, 2 -> {
            }

            else -> return
        }
        // However many type 1 or 2 notices arrive in one poll, the commission callback and the
        // toast run once.
        val needToast = output.data?.userNotices?.find {
            it.msgShowType == 1 || it.msgShowType == 2
        }
        if (needToast != null) {
            onRefreshCommissionEvent.invoke()
            AppGlobals.context.showCenteredLongToast(AppGlobals.context.getString(StringRes.newNoticeToast))
        }
        val userNoticeDialog = mutableListOf<TimelineOutput.UserNotice>()
        output.data?.userNotices?.forEach {
            if (it.msgShowType == 3) userNoticeDialog.add(it)
        }
        // Badges are set only when some notice has show type 1 to 4. Example: types [3, 5] give no
        // toast, one UserMsgEntity holding the type-3 notice, and both badges; types [5] do
        // nothing.
        output.data?.userNotices
            ?.takeIf { it.isNotEmpty() }
            ?.takeIf { msg ->
                msg.any { it.msgShowType == 1 || it.msgShowType == 2 || it.msgShowType == 3 || it.msgShowType == 4 }
            } ?: return

        userNoticeDialog
            .takeIf { it.isNotEmpty() }
            ?.run {
                UserMessageService._userNoticesFlow.emit(
                    UserMsgEntity(this)
                )
            }
        _showMineRedPointFlow.emit(true)
        _showMailRedPointFlow.emit(true)
    }

    private suspend fun onJackpotNotify(output: TimelineOutput) {
        // A notice is emitted only when it is non-null and not equal to the stored one, while the
        // whole response goes to jackpotWinnerFlow on every successful poll.
        val jackpotNotifyVO = output.data?.jackpotNotifyVO
        if (jackpotNotifyVO != null && jackpotNotifyVO != jackpotNotifyData) {
            jackpotNotifyData = jackpotNotifyVO
            lifecycleScope.launch(Dispatchers.Main + globalCoroutineContext) {
                jackpotNotifyData?.let { _jackpotNotifyFlow.emit(it) }
            }
        }
        lifecycleScope.launch(Dispatchers.Main + globalCoroutineContext) {
            _jackpotWinnerFlow.emit(output)
        }
    }

    private suspend fun onWinBetStatisticNotice(output: TimelineOutput) {
        // The list is emitted whenever the field is present, an empty list included.
        output.data?.winBetStatisticNotices?.let {
            lifecycleScope.launch(Dispatchers.Main + globalCoroutineContext) {
                _winBetStatisticNoticesFlow.emit(it)
            }
            return
        }
    }

    private fun setGameFirmMainTainMap(output: TimelineOutput) = run MainTainMap@{
        // Nothing happens when the map is missing or empty. When no zenvoDexData is cached, a
        // throwaway empty map is used, so no firm matches and nothing is posted.
        val mMainTainMap = output.data?.gameFirmMainTainMap
        if (mMainTainMap.isNullOrEmpty()) return@MainTainMap

        val gameFirmMap = GameConfigManager.zenvoDexData?.gameFirmMap ?: mutableMapOf()
        mMainTainMap.forEach {
            val firm = gameFirmMap[it.key]
            Log.d("setGameFirmMainTainMap", "${it.key}: ${firm?.sysOpen}, ${it.value.sysOpen}")
            // Only a cached firm whose sysOpen differs is updated. firm is the object held in
            // gameFirmMap, so the log after the update already shows the new value, and the event
            // carries the updated firm.
            if (firm != null && firm.sysOpen != it.value.sysOpen) {
                gameFirmMap[it.key]?.sysOpen = it.value.sysOpen // 同步更新本地資料
                Log.d("三方維護動態更新", "${it.key}: ${firm.sysOpen}")
                EventBus.getDefault().post(UpdateZenvoDexStateEvent(firm))
                if (firm == HomeFirstLevelMenuCategory.GameMenu.ONSEXY.gameFirm) {
                    val item = AppConfigManager.bottomNavItems?.find { item ->
                        item.value == "ONSEXY"
                    }
                    // CasinoLobbyService is started only when the bottom navigation holds an item
                    // whose value is "ONSEXY".
                    if (item != null) startService(Intent(this, CasinoLobbyService::class.java))
                }
            }
        }
    }

    private fun updateApiVersion(timelineData: TimelineOutput.Data) {
        val data = timelineData.jsonVersions
        // When jsonVersions is missing, both calls get null and return at their blank check.
        this.oddsQuota(data?.oddsVersion)
        this.thirdDictData(data?.thirdDictVersion)
        Log.d(TAG, "updateApiVersion: oddsVersion => ${data?.oddsVersion}, thirdDictVersion => ${data?.thirdDictVersion}")
    }

    private fun oddsQuota(oddsVersion: String?) {
        if (oddsVersion.isNullOrBlank()) return
        // The version is stored before the request, so a version is not fetched again while its
        // request is pending; if the fetch fails, the previous version is put back so a later
        // poll tries again.
        if (oddsVersion != PlayManager.mOddsAndQuotaData.oddsVersion) {
            val previousOddsVersion = PlayManager.mOddsAndQuotaData.oddsVersion
            PlayManager.mOddsAndQuotaData.oddsVersion = oddsVersion
            CoroutineLauncher.launch(
                this,
                onError = {
                    if (PlayManager.mOddsAndQuotaData.oddsVersion == oddsVersion) {
                        PlayManager.mOddsAndQuotaData.oddsVersion = previousOddsVersion
                    }
                },
                request = { PlayManager.getOddsAndQuota(oddsVersion) },
                onSuccess = {
                    isOddsChanged = true
                    _updateOddsQuotaFlow.emit(Any())
                }
            )
        }
    }

    private fun thirdDictData(thirdDictVersion: String?) {
        if (thirdDictVersion.isNullOrBlank()) return
        // As with the odds, the dictionary version is stored before the fetch and put back if the
        // fetch fails, so a later poll requests it again.
        if (thirdDictVersion != GameConfigManager.thirdDictVersion) {
            val previousThirdDictVersion = GameConfigManager.thirdDictVersion
            GameConfigManager.thirdDictVersion = thirdDictVersion
            CoroutineLauncher.launch(
                this,
                onError = {
                    if (GameConfigManager.thirdDictVersion == thirdDictVersion) {
                        GameConfigManager.thirdDictVersion = previousThirdDictVersion
                    }
                },
                request = { GameConfigManager.getThirdDict(thirdDictVersion) },
                onSuccess = { GameConfigManager.saveThirdDict(thirdDictVersion, it) }
            )
        }
    }

    private suspend fun updateJackpot(output: TimelineOutput) {
        // Skips when there is no entry or the entry is random, so a random entry keeps its own
        // total.
        val mEntry = JackpotDataManager.getAcewinfish()
        if (mEntry == null || mEntry.isRandom) return
        val mJackpotData = output.data?.thirdJackpot
        // Keys are passed through normalizeCase before matching the firm code; when nothing
        // matches, updateAcewinfish gets null.
        val data = mJackpotData?.entries?.find {
            it.key.normalizeCase() == JackpotGameFirm.ACEWINFISH.firmCode
        }
        JackpotDataManager.updateAcewinfish(data?.value?.total)
    }
}
