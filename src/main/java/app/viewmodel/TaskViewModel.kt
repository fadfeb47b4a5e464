/*
 * Turns task and quest API calls into results and state for the UI. Repository calls are wrapped
 * in small callable classes that emit one ApiResult into a flow collector. The mapping flows sit
 * downstream of these and convert each ApiResult into a RepoApiResult: a response whose payload
 * reports failure counts as an error, and error bodies are parsed into an ErrorOutput plus an
 * optional typed payload. Emitter classes push messages or TaskUiState values into the view
 * model's streams, and the refresher updates badge counts, the task type list and the loading
 * state after a list load.
 */
package app.viewmodel

import android.graphics.Bitmap
import app.core.AppGlobals
import app.core.defaultGson
import app.coroutine.JsonUtils
import app.log.AppLogger
import app.network.ApiResult
import com.bumptech.glide.Glide
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.ClaimAllTaskRewardData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.JoinQuestData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoListData

/**
 * Inner classes here read and write members of the enclosing instance, so they can only be created
 * from a TaskViewModel.
 */
class TaskViewModel {

    /**
     * Maps each upstream element as it arrives, with nothing buffered.
     */
    class ClaimAllResultMappingFlow(
        private val upstream: Flow<ApiResult<ClaimAllTaskRewardData>>,
        private val collector: ApiResultCollector
    ) : Flow<RepoApiResult<ClaimAllTaskRewardData>> {

        override suspend fun collect(collector: FlowCollector<RepoApiResult<ClaimAllTaskRewardData>>) {
            // A new mapper is built on every collect, so each downstream collector gets its own
            // wrapper.
            upstream.collect(
                ClaimAllResultMapper(collector, this.collector)
            )
        }

        class ClaimAllResultMapper(
            private val downstream: FlowCollector<RepoApiResult<ClaimAllTaskRewardData>>,
            private val collector: ApiResultCollector
        ) : FlowCollector<ApiResult<ClaimAllTaskRewardData>> {

            override suspend fun emit(value: ApiResult<ClaimAllTaskRewardData>) {
                // Success needs two checks, the HTTP-level isSuccess and the payload's own
                // isSuccess. For example, an HTTP success whose body reports failure becomes an
                // Error that still carries that body.
                val repoResult = if (value.isSuccess()) {
                    value.data()?.takeIf { it.isSuccess() }
                        ?.let { RepoApiResult.Success(it) }
                        ?: RepoApiResult.Error(value.toErrorOutput(), value.data())
                } else {
                    // Parse the error body both as a generic error and as the typed response
                    val errorBody = value.errorBody()?.message()
                    // A null or blank body gives a default ErrorOutput, as does a parse that
                    // yields null. A parsed body has the HTTP code copied into statusCode.
                    val output = errorBody
                        ?.let { if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = value.code() }
                        ?: ErrorOutput()
                    // The same text is parsed again as the typed response, so fields sent in error
                    // replies stay available to callers. A blank body gives null data.
                    val data = errorBody?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ClaimAllTaskRewardData::class.java)
                    }
                    RepoApiResult.Error(output, data)
                }
                // Exactly one RepoApiResult is emitted per upstream value, in order.
                downstream.emit(repoResult)
            }
        }
    }

    /**
     * Same mapping as ClaimAllResultMappingFlow, typed for JoinQuestData.
     */
    class JoinQuestMappingFlow(
        private val upstream: Flow<ApiResult<JoinQuestData>>,
        private val collector: ApiResultCollector
    ) : Flow<RepoApiResult<JoinQuestData>> {

        override suspend fun collect(collector: FlowCollector<RepoApiResult<JoinQuestData>>) {
            upstream.collect(JoinQuestResultMapper(collector, this.collector))
        }

        class JoinQuestResultMapper(
            private val downstream: FlowCollector<RepoApiResult<JoinQuestData>>,
            private val collector: ApiResultCollector
        ) : FlowCollector<ApiResult<JoinQuestData>> {

            override suspend fun emit(value: ApiResult<JoinQuestData>) {
                val repoResult = if (value.isSuccess()) {
                    value.data()?.takeIf { it.isSuccess() }
                        ?.let { RepoApiResult.Success(it) }
                        ?: RepoApiResult.Error(value.toErrorOutput(), value.data())
                } else {
                    // Parse the error body both as a generic error and as the typed response
                    val errorBody = value.errorBody()?.message()
                    val output = errorBody
                        ?.let { if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = value.code() }
                        ?: ErrorOutput()
                    val data = errorBody?.let {
                        if (it.isBlank()) null else JsonUtils.fromJson(it, defaultGson(), JoinQuestData::class.java)
                    }
                    RepoApiResult.Error(output, data)
                }

                downstream.emit(repoResult)
            }
        }
    }

    inner class ErrorMessageEmitter(private val output: ErrorOutput) {
        suspend operator fun invoke() {
            // A null msg becomes an empty string, so questStatus collectors always receive a
            // value.
            questStatus.emit(output.msg ?: "")
        }
    }

    class GlideBitmapLoader(private val url: String) {
        suspend operator fun invoke(): Bitmap? {
            return try {
                // get() blocks the calling thread until Glide finishes the request, even though
                // invoke is suspend.
                Glide.with(AppGlobals.getInstance().context)
                    .asBitmap()
                    .load(url)
                    .submit()
                    .get()
            } catch (e: ExecutionException) {
                // Load failures and interruption are logged and return null, so callers treat null
                // as no image. Other exceptions propagate.
                AppLogger.error("Glide Error loading image : $e")
                null
            } catch (e: InterruptedException) {
                AppLogger.error("Glide Error loading image : $e")
                null
            }
        }
    }

    private inner class ClaimAllRewardFlow(
        private val list: List<CompletedQuestDetails?>
    ) {
        suspend operator fun invoke(flowCollector: FlowCollector<ApiResult<ClaimAllTaskRewardData>>) {
            // Emits a single ApiResult for the given completed quests. Null entries in the list
            // are passed through unchanged.
            flowCollector.emit(taskRepository.claimAllReward(list))
        }
    }

    inner class ErrorStateEmitter(private val output: ErrorOutput) {
        suspend fun invoke() {
            // Reports failure as TaskUiState.Fail, with an empty string when msg is null.
            rewardSummary.emit(TaskUiState.Fail(output.msg ?: ""))
        }
    }

    private inner class JoinQuestFlow(private val questInfo: QuestInfoDetailData) {
        suspend operator fun invoke(flowCollector: FlowCollector<ApiResult<JoinQuestData>>) {
            // Only the questId is sent to the repository.
            flowCollector.emit(
                taskRepository.joinQuest(
                    questInfo.questId,
                )
            )
        }
    }

    inner class TaskListRefresher(
        private val data: QuestInfoListData,
        private val loading: Boolean
    ) {
        suspend fun invoke() {
            // Logged-out users, and null counts, both show 0 on the badges.
            UserMessageService.showMissionRewardCount(
                if (LoginManager.isUserLogin()) {
                    data.rewardCount ?: 0
                } else {
                    0
                }
            )

            UserMessageService.showMissionUnReadCount(
                if (LoginManager.isUserLogin()) {
                    data.unReadCount ?: 0
                } else {
                    0
                }
            )
            val availableTypes = data.taskTypes
            // Clearing before addAll replaces the list wholesale, so no type from an earlier load
            // remains.
            taskTypes.clear()
            taskTypes.addAll(availableTypes)

            // Keeps selectedType if set, otherwise uses the first available type, and an empty
            // list passes null. join() waits for that load to finish before the loading flag is
            // computed.
            loadTaskType(
                selectedType ?: availableTypes.getOrNull(0),
                loading,
            ).join()

            // True only when the list is not blocked and something is claimable. For example, type
            // counts 0 and 2 with no rewards give true, and a blocked list gives false regardless.
            setLoading(
                !data.isBlocked() && (availableTypes.any { it.rewardCount != 0 } || !data.rewards.isNullOrEmpty())
            )
            // A fresh Any() acts as a payload-free signal to collectors.
            loadingEvents.emit(Any())
        }
    }

    inner class ActionEmitter {
        suspend operator fun invoke() {
            // Marks the reward summary as loading.
            rewardSummary.emit(TaskUiState.Loading)
        }
    }


}
