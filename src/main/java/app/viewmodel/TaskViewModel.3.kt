/*
 * Runs the task center's data and reward animations: it loads quest info from TaskRepository,
 * keeps it in a companion-level state flow, and derives from it the labels, per-type quest lists,
 * the limited-time quest, claimable rewards and badge counts. getQuestInfo fetches, stores the
 * result and calls applyQuestInfo, which fans the data out to separate flows. The claim, join and
 * read actions change the cached quest objects in place or call the server, then reload or
 * re-emit. The companion holds state shared by every instance: task types, claimable rewards, the
 * blocked flag and the loading signal behind the red point. Two lazy SpriteManagers cut award and
 * bonus sprite sheets into drawables that are cached on each quest or reward item.
 */
package app.viewmodel

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import app.coroutine.CoroutineContexts.handler as coroutineExceptionHandler
import app.core.AppGlobals as AppEnvironment
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.JoinQuestData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestClaimResultData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.RewardType
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskLabel
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskOverallStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskType
import org.sytavik.wbpalmstar.uex11818.base.model.repository.TaskRepository
import sprite.SpriteManager

/**
 * Screens collect the private flows through their read-only views; the claim, join and read
 * methods emit into them.
 */
class TaskViewModel(
    val taskRepository: TaskRepository
) : ApiResultCollector() {

    /**
     * Guards getQuestInfo against overlapping requests. It is cleared when a result or an error
     * arrives, so a request that never completes blocks later fetches.
     */
    private var fetching = false
    /**
     * When null, currentType falls back to the first entry of the shared taskTypes list.
     */
    var selectedType: TaskType? = null
    // 奖励动画使用的精灵图 Bitmap
    var awardBitmap: Bitmap? = null
    /**
     * Like awardBitmap, it stays null until loadRewardBitmaps loads it. A later failed load keeps
     * the previous bitmap.
     */
    var bonusBitmap: Bitmap? = null

    /**
     * Lazy, so it is built on first use. Region "ph" passes 1700L as the last constructor argument
     * and every other region passes 2000L.
     */
    val awardAnimation: SpriteManager by lazy {
        SpriteManager(AppEnvironment.context, 124f, 124f, if (AppEnvironment.region == "ph") 1700L else 2000L)
    }
    val bonusAnimation: SpriteManager by lazy {
        SpriteManager(AppEnvironment.context, 124f, 124f, if (AppEnvironment.region == "ph") 1700L else 2000L)
    }

    // region LiveData
    // === 核心状态 ===
    val questInfoState: StateFlow<RepoApiResult<QuestInfoData>?> = _questInfoState.asStateFlow()

    /**
     * These flows are created with no replay and no buffer. A value emitted while nothing collects
     * is lost, and emit suspends until every current collector has taken the value.
     */
    private val _unfinishedCount = MutableSharedFlow<Int?>()
    val unfinishedCountFlow: SharedFlow<Int?> = _unfinishedCount.asSharedFlow()
    private val _rewardCount = MutableSharedFlow<Int?>()
    val rewardCountFlow: SharedFlow<Int?> = _rewardCount.asSharedFlow()

    private val _limitedTimeQuest = MutableSharedFlow<QuestInfoDetailData?>()
    val limitedTimeQuestFlow: SharedFlow<QuestInfoDetailData?> = _limitedTimeQuest.asSharedFlow()

    /**
     * Only joinQuest emits here, with the error from a failed join request.
     */
    private val _joinQuestError = MutableSharedFlow<ErrorOutput>()
    val joinQuestErrorFlow: SharedFlow<ErrorOutput> = _joinQuestError.asSharedFlow()
    private val _claimStatus = MutableSharedFlow<Int?>()
    val claimStatusFlow: SharedFlow<Int?> = _claimStatus.asSharedFlow()
    private val _questDetail = MutableSharedFlow<QuestInfoDetailData>()
    val questDetailFlow: SharedFlow<QuestInfoDetailData> = _questDetail.asSharedFlow()
    private val _questStatus = MutableSharedFlow<QuestInfoDetailData>()
    val questStatusFlow: SharedFlow<QuestInfoDetailData> = _questStatus.asSharedFlow()

    // === 可领取奖励 ===
    private val _pendingRewards = MutableSharedFlow<List<QuestRewardData>>()
    val pendingRewardsFlow: SharedFlow<List<QuestRewardData>> = _pendingRewards.asSharedFlow()

    /**
     * No method here emits into this flow or into _questStatus.
     */
    private val _completeEvent = MutableSharedFlow<QuestInfoDetailData>()
    val completeEventFlow: SharedFlow<QuestInfoDetailData> = _completeEvent.asSharedFlow()

    private val _rewardSummary = MutableSharedFlow<QuestClaimResultData>()
    val rewardSummaryFlow: SharedFlow<QuestClaimResultData> = _rewardSummary.asSharedFlow()

    /** The claim dialog's state (loading, failure, a claimed reward), as the claim lambdas emit it. */
    val pendingRewardsState = MutableSharedFlow<TaskUiState>()
    /** The claim-all result (or its failure), as the claim lambdas emit it. */
    val rewardSummary = MutableSharedFlow<TaskUiState>()

    // === 任务列表状态 ===
    private val _questList = MutableSharedFlow<Pair<TaskType, List<QuestInfoDetailData>>>()
    val questListFlow: SharedFlow<Pair<TaskType, List<QuestInfoDetailData>>> = _questList.asSharedFlow()

    /**
     * Starts as null and then holds the last label set, so a new collector gets it at once. An
     * emission equal to the current value is not delivered again.
     */
    private val _labelsState = MutableStateFlow<Set<TaskLabel>?>(null)
    val labelsStateFlow: StateFlow<Set<TaskLabel>?> = _labelsState.asStateFlow()

    /**
     * Emitted by claimAllRewards, claimReward and claimQuestReward: Loading, then Fail or one of
     * the success states.
     */
    private val _taskListState = MutableSharedFlow<TaskUiState>()
    val taskListStateFlow: SharedFlow<TaskUiState> = _taskListState.asSharedFlow()

    /**
     * State here is static, so every TaskViewModel and any other caller reads the same flags and
     * lists.
     */
    companion object {
        // Set to true by emitLoading and back to false by reset. Nothing in this class reads it.
        var isLoadingFlag = false
            private set
        var blocked = false
            private set
        // Replaced by applyQuestInfo on each successful load. reset empties it, after which
        // currentType is null unless selectedType is set.
        val taskTypes = mutableListOf<TaskType>()
        // The claimable rewards found by the latest applyQuestInfo. hasRedPoint reads it, and only
        // clearCache empties it.
        val questInfos = mutableListOf<QuestRewardData>()
        private val _loadingEvents = MutableSharedFlow<Any>()
        val loadingEventsFlow: SharedFlow<Any> = _loadingEvents.asSharedFlow()
        // The one store of fetched quest info, shared across instances through the companion. The
        // questInfoState view and the helpers below read it.
        private val _questInfoState = MutableStateFlow<RepoApiResult<QuestInfoData>?>(null)

        // Leaves questInfos untouched. clearCache also clears that list.
        fun reset() {
            isLoadingFlag = false
            blocked = false
            taskTypes.clear()
        }

        // Getting the red point signal and the loading flag to screens happens through this call.
        // getQuestInfo calls it after a success and after applyQuestInfo returns.
        suspend fun emitLoading() {
            isLoadingFlag = true
            _loadingEvents.emit(Any())
        }

        // The names the screens use: the task tab's red point (claimable rewards, unless the
        // user is blocked), signalled after each load, and the cleanup on logout.
        fun getRedPointFlow(): SharedFlow<Any> = loadingEventsFlow

        // Example: not blocked with two claimable rewards gives true; blocked gives false whatever
        // the list holds.
        fun hasRedPoint(): Boolean = !blocked && questInfos.isNotEmpty()

        fun clearCache() {
            reset()
            questInfos.clear()
        }
    }

    // endregion

    // region Computed properties

    val currentType: TaskType? get() = selectedType ?: taskTypes.getOrNull(0)

    /**
     * Only a Success result yields data. While a reload is Loading or after an Error, this is
     * null, so getQuestDetails returns an empty list and claimableRewards returns an empty list.
     */
    private val questInfoData: QuestInfoData?
        get() = (_questInfoState.value as? RepoApiResult.Success<QuestInfoData>)?.data

    /**
     * A null model, a null payload or a null list for the type all give an empty list.
     */
    private fun getQuestDetails(type: TaskType): List<QuestInfoDetailData> =
        questInfoData?.t?.getInfoDetailList(type) ?: emptyList()

    /**
     * Keeps rewards whose deliver status maps to CLAIMABLE and whose expiry, shifted by the server
     * time offset, is not yet past. A missing expiry is read as 0. Example: with expiredDate
     * 10_000, diffTime 500 and the clock at 9_400, 9_500 >= 9_400 keeps the reward.
     */
    private val claimableRewards: List<QuestRewardData>
        get() = questInfoData?.t?.rewards?.filter {
            DeliverStatus.toEnum(it.deliverStatus) == DeliverStatus.CLAIMABLE &&
                (it.expiredDate ?: 0L) - UserDataManager.diffTime >= System.currentTimeMillis()
        } ?: emptyList()
    // endregion

    // region 数据加载

    override fun onCleared() {
        // Touching the lazy animations here creates them if they were never used, only to stop and
        // release them.
        super.onCleared()
        // Each animation is stopped before it is released.
        awardAnimation.stop()
        bonusAnimation.stop()
        awardAnimation.release()
        bonusAnimation.release()
    }

    /** 获取任务列表（请求进行中时忽略重复调用）*/
    fun getQuestInfo(force: Boolean = false) {
        // The shared error path: it clears the in-flight guard, publishes the error, resets the
        // companion state and still fires the loading signal so listeners refresh.
        fun onError(error: ErrorOutput) {
            viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                fetching = false
                _questInfoState.emit(RepoApiResult.Error(error))
                reset()
                _loadingEvents.emit(Any())
            }
        }

        // When this config switch is off, nothing is requested and no state changes.
        if (!AppConfigManager.isRaldaTroOpen) return
        // A second call while a request is running is dropped, even with a different force value.
        if (fetching) return
        fetching = true
        // The repository call runs on IO. toApiResult and next come from ApiResultCollector and
        // route to the loading, error or data callback.
        flow { emit(taskRepository.getQuestInfo()) }
            .flowOn(Dispatchers.IO).toApiResult()
            .next(
                onLoading = {
                    viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                        _questInfoState.emit(RepoApiResult.Loading)
                    }
                },
                onError = ::onError
            ) { data ->
                fetching = false
                // A successful response with no body is treated as an error with an empty
                // ErrorOutput.
                if (data == null) {
                    onError(ErrorOutput())
                    return@next
                }
                // Success is stored before applyQuestInfo runs because emitQuestLabels,
                // emitTimeLimitedQuest and claimableRewards read the stored state rather than the
                // data argument.
                viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                    _questInfoState.emit(RepoApiResult.Success(data))
                    applyQuestInfo(data, force)
                    emitLoading()
                }
            }
    }

    /** 刷新任务数据：有数据则直接刷新，无数据则先 getQuestInfo */
    fun refreshQuestInfo(force: Boolean = false, callback: ((Int) -> Unit)? = null) {
        // Reuses the cached model when it has a payload and reapplies it without a network call.
        // Otherwise it starts a fetch, on which path callback is never called and force is not
        // passed on.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val current = (_questInfoState.value as? RepoApiResult.Success<QuestInfoData>)?.data
            if (current?.t != null) {
                val data = (_questInfoState.value as? RepoApiResult.Success<QuestInfoData>)?.data ?: return@launch
                applyQuestInfo(data, force, callback)
            } else {
                getQuestInfo()
            }
        }
    }

    /**
     * Returns without effect when the payload is null. Otherwise it updates the shared flags,
     * badges, labels, the limited-time quest, the current list and the reward flows from one
     * model.
     */
    private suspend fun applyQuestInfo(data: QuestInfoData, force: Boolean, callback: ((Int) -> Unit)? = null) {
        val listData = data.t ?: return
        // Read by hasRedPoint and used here to hide the reward count.
        blocked = listData.isBlocked
        taskTypes.clear(); taskTypes.addAll(listData.taskTypes)
        _unfinishedCount.emit(listData.unfinished)
        // The quest badges (Discover tab, bottom bar) read these; logged-out users see 0.
        UserMessageService.showMissionRewardCount(if (LoginManager.isUserLogin()) listData.rewardCount ?: 0 else 0)
        UserMessageService.showMissionUnReadCount(if (LoginManager.isUserLogin()) listData.unReadCount ?: 0 else 0)
        emitQuestLabels()
        emitTimeLimitedQuest()
        // Separate coroutines let the list emission and the reward emissions go ahead without
        // waiting on each other's collectors.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            // A forced apply always shows BASIC. Otherwise it uses currentType and emits nothing
            // if there is no type at all.
            val type = if (force) TaskType.BASIC else currentType ?: return@launch
            _questList.emit(type to (listData.getInfoDetailList(type) ?: emptyList()))
        }
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val rewards = claimableRewards
            // The shared list is cleared and refilled before the callback runs, so a callback that
            // calls hasRedPoint sees the new rewards.
            questInfos.clear()
            questInfos.addAll(rewards)
            callback?.invoke(rewards.size)
            // 被屏蔽时不显示可领取数量
            _rewardCount.emit(if (listData.isBlocked) null else rewards.size)
            _pendingRewards.emit(rewards)
            // 领取奖励统计
            _rewardSummary.emit(calculateClaimResult(rewards))
        }
    }

    /**
     * Delegates to the model and changes the cached payload in place. It does nothing while no
     * Success is stored.
     */
    private fun updateAvailableRewardsStatus(type: TaskType) {
        questInfoData?.t?.updateAvailableRewardsStatus(type)
    }

    // endregion

    // region 限时任务

    /** 查找限时任务中最快到期（一天内）的任务 */
    fun emitTimeLimitedQuest() {
        // Keeps unfinished limited-time quests whose end, shifted by the server offset, falls
        // between 1000 and 86_400_000 milliseconds from now. It emits the one that ends first, or
        // null if none qualifies.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val data = questInfoData ?: return@launch
            val t = data.t ?: return@launch
            // Example: an end 3_600_000 past now after the offset qualifies; one 500 ahead, or two
            // days ahead, does not. A null endDate is read as 0 and so falls outside the window.
            val quest = t.limitedTime?.filter {
                it.isUnFinished &&
                    (it.endDate ?: 0L) - UserDataManager.diffTime - System.currentTimeMillis() in 1000L..<86_400_001L
            }?.minByOrNull { it.endDate ?: Long.MAX_VALUE }
            _limitedTimeQuest.emit(quest)
        }
    }

    // endregion

    // region 标签管理

    /** 发射任务标签（首位插入 "ALL" 后排序）*/
    fun emitQuestLabels() {
        // Returns without emitting while there is no Success or no payload, so the previous labels
        // stay.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val data = questInfoData ?: return@launch
            val t = data.t ?: return@launch
            // A synthetic "ALL" label with sort 0 goes first. The sort is stable, so it stays
            // ahead of other sort-0 labels. Converting to a Set keeps that order and drops equal
            // duplicates. A null label list emits null.
            val labels = t.labels?.toMutableList()?.apply {
                add(0, TaskLabel("ALL", 0))
            }?.sortedWith(compareBy { it.sort })?.toSet()
            _labelsState.emit(labels)
        }
    }

    // endregion

    // region 奖励加载

    /** 加载奖励动画 Bitmap，并发射当前类型的任务列表 */
    fun loadRewardBitmaps(force: Boolean = false) {
        // Both sheets load at the same time on IO, and each await waits for its own load.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val awardDeferred = async(Dispatchers.IO) { loadBitmap(AppConfigManager.questAwardAnimationUrl) }
            val bonusDeferred = async(Dispatchers.IO) { loadBitmap(AppConfigManager.questBonusAnimationUrl) }
            val aBitmap = awardDeferred.await()
            val bBitmap = bonusDeferred.await()
            // A null result never overwrites a bitmap, so a failed reload keeps the one already
            // loaded.
            if (aBitmap != null && bBitmap != null) {
                awardBitmap = aBitmap
                bonusBitmap = bBitmap
            } else if (aBitmap != null) {
                awardBitmap = aBitmap
            } else if (bBitmap != null) {
                bonusBitmap = bBitmap
            }
            // With force, an empty BASIC list is emitted instead of the cached quests.
            if (force) {
                _questList.emit(TaskType.BASIC to emptyList())
                return@launch
            }
            // Without any type nothing is emitted; otherwise the cached list for that type is
            // emitted, which is empty while a reload is in progress.
            val type = currentType ?: return@launch
            _questList.emit(type to getQuestDetails(type))
        }
    }

    /** A task-center sprite sheet's bitmap (null when it fails to load). */
    suspend fun loadSprite(url: String): Bitmap? = loadBitmap(url)

    /** 取回 Bitmap，失败时返回 null */
    private suspend fun loadBitmap(url: String): Bitmap? = withContext(Dispatchers.IO) {
        // Glide's get blocks until the image is ready, hence the IO context. Any exception from
        // loading becomes null.
        runCatching {
            Glide.with(AppEnvironment.context).asBitmap().load(url).submit().get()
        }.getOrNull()
    }

    /**
     * Creates the item's drawable once and caches it on the item. Every call, even with a cached
     * drawable, registers it again with the matching SpriteManager. Reward types other than AWARD
     * and BONUS are ignored.
     */
    fun applySingleQuestAnimation(data: QuestInfoDetailData?) {
        if (data == null) return
        when (data.rewardTypeEnum) {
            RewardType.AWARD -> {
                // When the bitmap is loaded, the sheet is split again before each new drawable is
                // taken. Without a bitmap, getAnimation is still called on whatever the manager
                // holds.
                if (data.animationDrawable == null) {
                    awardBitmap?.let { awardAnimation.splitSprite(it) }
                    data.animationDrawable = awardAnimation.getAnimation()
                }
                awardAnimation.addDrawable(data.animationDrawable)
            }
            RewardType.BONUS -> {
                if (data.animationDrawable == null) {
                    bonusBitmap?.let { bonusAnimation.splitSprite(it) }
                    data.animationDrawable = bonusAnimation.getAnimation()
                }
                bonusAnimation.addDrawable(data.animationDrawable)
            }
            else -> {}
        }
    }

    /**
     * Does the same as applySingleQuestAnimation for a reward item instead of a quest.
     */
    fun applyRewardAnimation(data: QuestRewardData?) {
        if (data == null) return
        when (data.rewardTypeEnum) {
            RewardType.AWARD -> {
                if (data.animationDrawable == null) {
                    awardBitmap?.let { awardAnimation.splitSprite(it) }
                    data.animationDrawable = awardAnimation.getAnimation()
                }
                awardAnimation.addDrawable(data.animationDrawable)
            }
            RewardType.BONUS -> {
                if (data.animationDrawable == null) {
                    bonusBitmap?.let { bonusAnimation.splitSprite(it) }
                    data.animationDrawable = bonusAnimation.getAnimation()
                }
                bonusAnimation.addDrawable(data.animationDrawable)
            }
            else -> {}
        }
    }

    /**
     * Besides the quest's own drawable, each firstRech entry in extParams gets its own drawable
     * from the same sheet, cached on the entry and registered with the same manager.
     */
    fun applyQuestAnimation(data: QuestInfoDetailData?) {
        if (data == null) return
        when (data.rewardTypeEnum) {
            RewardType.AWARD -> {
                if (data.animationDrawable == null) {
                    awardBitmap?.let { awardAnimation.splitSprite(it) }
                    data.animationDrawable = awardAnimation.getAnimation()
                }
                awardAnimation.addDrawable(data.animationDrawable)
                data.extParams?.firstRech?.forEach { rech ->
                    if (rech.sprite == null) {
                        awardBitmap?.let { awardAnimation.splitSprite(it) }
                        rech.sprite = awardAnimation.getAnimation()
                    }
                    awardAnimation.addDrawable(rech.sprite)
                }
            }
            RewardType.BONUS -> {
                if (data.animationDrawable == null) {
                    bonusBitmap?.let { bonusAnimation.splitSprite(it) }
                    data.animationDrawable = bonusAnimation.getAnimation()
                }
                bonusAnimation.addDrawable(data.animationDrawable)
                data.extParams?.firstRech?.forEach { rech ->
                    if (rech.sprite == null) {
                        bonusBitmap?.let { bonusAnimation.splitSprite(it) }
                        rech.sprite = bonusAnimation.getAnimation()
                    }
                    bonusAnimation.addDrawable(rech.sprite)
                }
            }
            else -> {}
        }
    }

    /**
     * Starts or stops both managers together, so every registered drawable follows one switch.
     */
    fun setAnimationsRunning(running: Boolean) {
        if (running) {
            awardAnimation.start()
            bonusAnimation.start()
        } else {
            awardAnimation.stop()
            bonusAnimation.stop()
        }
    }

    /** 统计奖励合计 */
    fun calculateClaimResult(rewardList: List<QuestRewardData>): QuestClaimResultData {
        // Each reward type adds to one total, and a null value adds 0.
        var award = 0.0
        var bonus = 0.0
        var freeSpins = 0
        var vouchers = 0
        for (reward in rewardList) {
            when (reward.rewardTypeEnum) {
                RewardType.AWARD -> award += reward.rewardValue ?: 0.0
                RewardType.BONUS -> bonus += reward.rewardValue ?: 0.0
                // VOUCHER rewards add their freeCount to freeSpins, and TOKEN rewards add their
                // voucher count to vouchers. Example: AWARD 5.0, AWARD 2.5 and a VOUCHER with
                // freeCount 3 give (7.5, 0.0, 3, 0).
                RewardType.VOUCHER -> freeSpins += reward.garreLinInfo?.freeCount ?: 0
                RewardType.TOKEN -> vouchers += reward.voucher?.count ?: 0
                else -> {}
            }
        }
        return QuestClaimResultData(award, bonus, freeSpins, vouchers)
    }

    // endregion

    // region 任务操作

    /** 将当前类型下的未读任务标记为已读并同步到服务端 */
    @OptIn(DelicateCoroutinesApi::class)
    fun markQuestsRead(onDone: () -> Unit = {}) {
        // Runs in GlobalScope, so the read sync keeps going after this ViewModel is cleared.
        GlobalScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            // Only selectedType is used, not currentType, so with no explicit selection nothing is
            // marked and no request is sent.
            val currentQuests = selectedType?.let { getQuestDetails(it).filter { q -> !q.isRead } }
            if (!currentQuests.isNullOrEmpty()) {
                // The cached quest objects are changed in place, so the lists refreshQuestInfo
                // re-emits show them as read.
                currentQuests.forEach { it.isRead = true }
                questInfoData?.t?.let { t ->
                    t.unReadCount = t.unReadCount?.minus(currentQuests.size)?.coerceIn(0, t.unReadCount)
                    UserMessageService.showMissionUnReadCount(t.unReadCount ?: 0)
                    refreshQuestInfo()
                }
            }
            // Runs after the local update but before the server call, and on the Default
            // dispatcher.
            onDone()
            // Quests without an id are left out of the server update, and an empty id list skips
            // the request.
            val ids = currentQuests?.mapNotNull { it.questId }
            if (ids.isNullOrEmpty()) return@launch
            taskRepository.updateQuestInfoRead(ids)
        }
    }

    /** 一键领取奖励 */
    fun claimAllRewards(rewards: List<QuestRewardData>) {
        // Rewards without a V2 id are not sent. The request goes out even when this list is empty.
        val idV2List = rewards.mapNotNull { it.rewardIdV2 }
        flow { emit(taskRepository.claimAllReward(idV2List)) }
            .flowOn(Dispatchers.IO).toApiResult()
            .next(
                onLoading = {
                    viewModelScope.launch(coroutineExceptionHandler) { _taskListState.emit(TaskUiState.Loading) }
                },
                onError = { error ->
                    viewModelScope.launch(coroutineExceptionHandler) {
                        _taskListState.emit(TaskUiState.Fail(error.toString()))
                    }
                }
            ) { data ->
                val ids = data?.t?.successV2RewardIds
                // Success needs a response body, its success flag and at least one successful id.
                // Anything else emits Fail with an empty message.
                if (data != null && data.isSuccess && !ids.isNullOrEmpty()) {
                    viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                        // Totals only the rewards the server confirmed. The flag is true only when
                        // every requested id succeeded. Example: 3 sent and 2 confirmed gives
                        // false.
                        val claimed = rewards.filter { it.rewardIdV2 in ids }
                        _taskListState.emit(
                            TaskUiState.AllSuccess(calculateClaimResult(claimed), ids.size == idV2List.size)
                        )
                        // Reloads after the result is emitted, so badges and lists reflect the
                        // claim.
                        getQuestInfo()
                    }
                } else {
                    viewModelScope.launch(coroutineExceptionHandler) { _taskListState.emit(TaskUiState.Fail("")) }
                }
            }
    }

    /**
     * Returns the Job so a caller can wait for or cancel the emission.
     */
    fun loadTaskType(type: TaskType, force: Boolean): Job =
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            // With force, the cached model updates its reward status for this type before the list
            // is read.
            if (force) updateAvailableRewardsStatus(type)
            _questList.emit(type to getQuestDetails(type))
        }

    /** 领取单个奖励 */
    fun claimReward(data: QuestRewardData) {
        // A reward without a V2 id is ignored with no state emitted.
        val idV2 = data.rewardIdV2 ?: return
        flow { emit(taskRepository.claimReward(idV2)) }
            .flowOn(Dispatchers.IO).toApiResult()
            .next(
                onLoading = {
                    viewModelScope.launch(coroutineExceptionHandler) { _taskListState.emit(TaskUiState.Loading) }
                },
                onError = { error ->
                    viewModelScope.launch(coroutineExceptionHandler) {
                        _taskListState.emit(TaskUiState.Fail(error.toString()))
                    }
                }
            ) { _ ->
                viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                    // The response body is not checked; any non-error result counts as a claim,
                    // followed by a full reload.
                    _taskListState.emit(TaskUiState.RetrieveSuccess(data, false))
                    getQuestInfo()
                }
            }
    }

    /** 领取任务奖励 */
    fun claimQuestReward(info: QuestInfoDetailData) {
        // Uses the same claim endpoint as claimReward, but reports Success with the quest item
        // instead of RetrieveSuccess.
        val idV2 = info.rewardIdV2 ?: return
        flow { emit(taskRepository.claimReward(idV2)) }
            .flowOn(Dispatchers.IO).toApiResult()
            .next(
                onLoading = {
                    viewModelScope.launch(coroutineExceptionHandler) { _taskListState.emit(TaskUiState.Loading) }
                },
                onError = { error ->
                    viewModelScope.launch(coroutineExceptionHandler) {
                        _taskListState.emit(TaskUiState.Fail(error.toString()))
                    }
                }
            ) { _ ->
                viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
                    _taskListState.emit(TaskUiState.Success(info))
                    getQuestInfo()
                }
            }
    }

    /** 任务完成 — 更新本地状态并刷新 */
    fun onQuestCompleted(successQuestData: TimelineOutput.QuestCompleteVO) {
        // Writes the completion into every category list of the cached model, then reapplies it
        // without a network fetch while a payload is cached.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) {
            val t = questInfoData?.t
            if (t != null) {
                t.basic?.let { findAndUpdateQuest(it, successQuestData) }
                t.daily?.let { findAndUpdateQuest(it, successQuestData) }
                t.weekly?.let { findAndUpdateQuest(it, successQuestData) }
                t.monthly?.let { findAndUpdateQuest(it, successQuestData) }
                t.limitedTime?.let { findAndUpdateQuest(it, successQuestData) }
            }
            // Runs even when no model is cached, and in that case a fetch starts.
            refreshQuestInfo()
        }
    }

    private fun findAndUpdateQuest(list: List<QuestInfoDetailData>, vo: TimelineOutput.QuestCompleteVO): QuestInfoDetailData? {
        // Only the first quest with a matching id in this list is updated; a missing id leaves the
        // list unchanged.
        val target = list.find { it.questId == vo.questId } ?: return null
        vo.rewardIdV2?.let { target.rewardIdV2 = it }
        vo.deliverStatus?.let { target.deliverStatus = it.toLong() }
        target.status = TaskStatus.COMPLETED.code
        // A completed quest shows full progress without waiting for a reload.
        target.progressValue = target.conditionValue
        return target
    }

    // endregion

    // region 任务加入与状态处理

    /** 加入任务（未登录时直接按状态处理）*/
    fun joinQuest(info: QuestInfoDetailData) {
        // A quest without an id is ignored.
        val questId = info.questId ?: return
        // With no logged-in user, no request is made and the quest is handled by its current
        // status.
        if (!LoginManager.isLogin()) {
            handleTaskStatus(info)
            return
        }
        // A failed join emits the error and leaves the quest unchanged; a successful one writes
        // the result back first.
        flow { emit(taskRepository.joinQuest(questId)) }
            .flowOn(Dispatchers.IO).toApiResult()
            .next(
                onError = { error ->
                    viewModelScope.launch { _joinQuestError.emit(error) }
                }
            ) { joinData ->
                applyJoinResult(info, questId, joinData)
            }
    }

    /** 将加入结果写回本地数据 */
    private fun applyJoinResult(info: QuestInfoDetailData, questId: Long, joinData: JoinQuestData?) {
        // The same quest may sit in more than one category list, so each list is updated. The
        // result is then handled through the passed-in info object, which is changed only if it is
        // the same instance as a cached list entry.
        val t = questInfoData?.t
        if (t != null) {
            // 在所有分类列表中更新对应任务的状态
            t.basic?.let { list -> updateQuestInList(list, questId, joinData) }
            t.daily?.let { list -> updateQuestInList(list, questId, joinData) }
            t.weekly?.let { list -> updateQuestInList(list, questId, joinData) }
            t.monthly?.let { list -> updateQuestInList(list, questId, joinData) }
            t.limitedTime?.let { list -> updateQuestInList(list, questId, joinData) }
        }
        handleTaskStatus(info)
    }

    /**
     * Fields the join response leaves null keep their old values. Progress is set to full only
     * when the resulting status maps to COMPLETED.
     */
    private fun updateQuestInList(list: List<QuestInfoDetailData>, questId: Long, joinData: JoinQuestData?): QuestInfoDetailData? {
        val target = list.find { it.questId == questId } ?: return null
        joinData?.t?.status?.let { target.status = it.toLong() }
        joinData?.t?.deliverStatus?.let { target.deliverStatus = it.toLong() }
        if (TaskStatus.toEnum(target.status) == TaskStatus.COMPLETED) {
            target.progressValue = target.conditionValue
        }
        return target
    }

    /** 根据任务状态类型执行不同操作 */
    fun handleTaskStatus(info: QuestInfoDetailData) {
        when (info.taskOverallStatusType) {
            TaskOverallStatus.GET_TASK, TaskOverallStatus.TODO -> {
                viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler) { _questDetail.emit(info) }
            }
            else -> {
                // 其余状态刷新任务数据
                refreshQuestInfo()
            }
        }
    }

    // endregion

    sealed class TaskUiState {
        /**
         * Loading is emitted by each claim call before its result, then followed by Fail or one of
         * the success states.
         */
        data object Loading : TaskUiState()
        data class Fail(val errorMessage: String) : TaskUiState()
        /**
         * The flag is false whenever claimReward emits this state.
         */
        data class RetrieveSuccess(val data: QuestRewardData, val isDialogClose: Boolean) : TaskUiState()
        /**
         * The flag is true only when every requested reward was confirmed.
         */
        data class AllSuccess(val result: QuestClaimResultData, val isDialogClose: Boolean) : TaskUiState()
        data class Success(val info: QuestInfoDetailData) : TaskUiState()
    }
}
