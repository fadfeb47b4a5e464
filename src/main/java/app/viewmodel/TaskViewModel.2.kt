/*
 * Loads quest info and claims rewards through TaskRepository, turning each ApiResult into a
 * RepoApiResult with toFlow and publishing progress on questInfoState (Loading, Success, Error)
 * and pendingRewards (Loading, QuestSuccess, Fail). Each fetch, claim and refresh runs its own
 * flow on a new IO coroutine scope and returns at once, so results land asynchronously. The latest
 * QuestInfoData is cached in questInfo. claimReward and refreshQuestInfo edit that cached object
 * in place, so a claim only updates quests after getQuestInfo has cached something.
 */
package app.viewmodel

import app.core.moshi
import app.coroutine.fromJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import network.ApiResult
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.DeliverStatus
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.repository.TaskRepository
import kotlin.reflect.KClass

class TaskViewModel {

    private val taskRepository by lazy { TaskRepository() }

    companion object {
        /**
         * Kept in the companion, so every TaskViewModel instance shares and publishes to this one
         * state. It starts as Loading.
         */
        private val questInfoState = MutableStateFlow<RepoApiResult<QuestInfoData>>(RepoApiResult.Loading)
    }

    /**
     * refreshQuestInfo sets this when its flow starts and reads it in onEach. When it is true,
     * rewardCount is set to 3 and the flag is reset to false.
     */
    var refreshWithRewardCleared: Boolean? = null
    /**
     * Claim progress for claimReward. It starts as Loading and moves to QuestSuccess or Fail.
     */
    private val pendingRewards = MutableStateFlow<TaskUiState>(TaskUiState.Loading)

    /**
     * Holds data from a successful fetch or from an error body. While it is null, claimReward and
     * refreshQuestInfoWithDefaults change no quest data.
     */
    private var questInfo: QuestInfoData? = null

    /**
     * Fetches the quest info and publishes it to [questInfoState].
     */
    fun getQuestInfo(hasCleared: Boolean) {
        // A new scope for each call that is never cancelled here, so overlapping calls run side by
        // side and each overwrites the cache when it finishes.
        val scope = CoroutineScope(Dispatchers.IO)
        flow { emit(taskRepository.getQuestInfo()) }
            .map { result ->
                result.toFlow(QuestInfoData::class)
            }
            .onStart {
                // Loading is emitted from its own coroutine rather than inline in the flow.
                scope.launch {
                    questInfoState.emit(RepoApiResult.Loading)
                }
            }
            .onEach { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        // The cache is set before the launch. Inside the launch, Success is
                        // emitted and refreshQuestInfo then applies hasCleared to the same object.
                        result.data.also { data ->
                            questInfo = data
                            scope.launch {
                                questInfoState.emit(RepoApiResult.Success(data))
                                refreshQuestInfo(data, hasCleared)
                            }
                        }
                    }

                    is RepoApiResult.Error -> {
                        (result.body as? QuestInfoData)?.let {
                            questInfo = it
                        }
                        questInfoState.emit(result)
                        // After an error, the cached data (new or from an earlier fetch) is
                        // refreshed with hasCleared false, which sets its rewardCount to 0.
                        questInfo?.let {
                            refreshQuestInfo(it, false)
                        }
                    }

                    else -> {}
                }
            }
            .launchIn(scope)
    }

    /**
     * Writes rewardCount under t in place and re-caches data, using a fresh IO scope so the change
     * lands after the call returns. For hasCleared true, the flag becomes true, rewardCount is set
     * to 3 and the flag goes back to false. For hasCleared false, rewardCount is set to 0.
     */
    fun refreshQuestInfo(data: QuestInfoData, hasCleared: Boolean) {
        flow {
            emit(data)
        }.onStart {
            refreshWithRewardCleared = hasCleared
        }.onEach {
            if (refreshWithRewardCleared == true) {
                questInfo = data.apply {
                    t?.rewardCount = 3
                }
                refreshWithRewardCleared = false
            } else {
                questInfo = data.apply {
                    t?.rewardCount = 0
                }
            }
        }.launchIn(CoroutineScope(Dispatchers.IO))
    }

    /**
     * Claims the reward with the given id and marks the matching quests as completed.
     */
    fun claimReward(data: QuestInfoDetailData, rewardIdV2: String) {
        val scope = CoroutineScope(Dispatchers.IO)
        flow { emit(taskRepository.claimReward(rewardIdV2)) }
            .map { result ->
                result.toFlow(BaseResponseData::class)
            }
            .onStart {
                scope.launch {
                    pendingRewards.emit(TaskUiState.Loading)
                }
            }
            .onEach { result ->
                when (result) {
                    is RepoApiResult.Success -> {
                        scope.launch {
                            // Marks the first quest in the list with the claimed reward id as completed
                            fun completeAt(list: List<QuestInfoDetailData>, rewardId: String): QuestInfoDetailData? =
                                list.firstOrNull { it.rewardIdV2 == rewardId }?.apply {
                                    deliverStatus = DeliverStatus.COMPLETED.code
                                }

                            // Each of the five lists is searched on its own, so at most one quest
                            // per list is marked completed. Null lists are skipped.
                            questInfo?.t?.apply {
                                basic?.let {
                                    completeAt(it, rewardIdV2)
                                }
                                daily?.let {
                                    completeAt(it, rewardIdV2)
                                }
                                weekly?.let {
                                    completeAt(it, rewardIdV2)
                                }
                                monthly?.let {
                                    completeAt(it, rewardIdV2)
                                }
                                limitedTime?.let {
                                    completeAt(it, rewardIdV2)
                                }
                            }

                            questInfo?.t?.apply {
                                // Lowers the count by one without going below 0: 2 becomes 1, 0
                                // stays 0, and null stays null.
                                rewardCount = rewardCount?.let { (it - 1).coerceIn(0, rewardCount) }
                            }

                            // Re-caches with hasCleared false, so refreshQuestInfo then sets
                            // rewardCount to 0.
                            refreshQuestInfoWithDefaults(hasCleared = false)

                            // Reports the quest the caller passed in, not the cached copy.
                            pendingRewards.emit(TaskUiState.QuestSuccess(data = data))
                        }
                    }

                    is RepoApiResult.Error -> {
                        val error = result.error
                        scope.launch {
                            // A null message is sent as an empty string.
                            pendingRewards.emit(TaskUiState.Fail(msg = error.msg ?: ""))
                        }
                    }

                    else -> {}
                }
            }
            .launchIn(scope)
    }

    fun refreshQuestInfoWithDefaults(hasCleared: Boolean) {
        questInfo?.let { refreshQuestInfo(it, hasCleared) }
    }

    /**
     * Maps a transport result to a RepoApiResult. The success path checks the typed body, and the
     * failure path parses the raw error body.
     */
    private fun <T : BaseResponseData> ApiResult<out T>.toFlow(clazz: KClass<T>): RepoApiResult<T> {
        return (if (isSuccess) run {
            val result = data as? T
            // A transport success still becomes an Error when the body is missing, is of another
            // type, or returns false from isSuccess(). Any body is kept with the error.
            return@run if (result?.isSuccess() == true) {
                RepoApiResult.Success(result)
            } else {
                RepoApiResult.Error(toErrorOutput(), result)
            }
        } else run {
            // The error body is read once and parsed two ways: as an ErrorOutput and as clazz.
            val body = errorBody?.bodyJson()
            val error = if (body != null && body.isNotBlank()) fromJson(
                body,
                moshi,
                ErrorOutput::class.java
            ) else null
            return@run RepoApiResult.Error(
                if (body == null || error == null) ErrorOutput() else error.apply {
                    statusCode = this@toFlow.code
                },
                if (body == null || body.isBlank()) null else fromJson(body, moshi, clazz.java)
            )
        }) as RepoApiResult<T>
    }

}
