/*
 * Keeps the favorite-game state in step with the server and tells observers when to redraw.
 * Loading and syncing go through FavoriteManager.updateFavoriteData and then updateAllGameList,
 * and only the innermost callback emits on refreshSignal; a logged-out user or a failed load emits
 * at once. Toggling updates FavoriteManager first, emits on toggleSignal from its callback, then
 * queues the change so that processNext hands entries one at a time to notify, which sends the
 * save or remove request. refreshJob and the queue are shared state, and both are checked and
 * changed while holding this view model's monitor.
 */
package app.viewmodel

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FavoriteManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.FavoriteRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.favorite.FavoriteListOutput
import app.R
import app.core.AppGlobals
import app.coroutine.coroutineExceptionHandler
import app.core.provideGson
import logging.Logger
import util.ToastHelper
import app.util.parseJson

class FavoriteViewModel(
    private val favoriteRepository: FavoriteRepository
) : ApiResultCollector() {

    /**
     * Every emit passes a new Any(), which never equals the current value, so StateFlow, which
     * drops a value equal to the current one, delivers each refresh.
     */
    private val refreshSignal = MutableStateFlow<Any>(Any())
    val refreshState: StateFlow<Any> = refreshSignal.asStateFlow()

    /**
     * Null until the first accepted toggle. Because StateFlow drops a value equal to the current
     * one, two identical game and direction pairs in a row reach collectors only once.
     */
    private val toggleSignal = MutableStateFlow<Pair<BaseGame, Boolean>?>(null)
    val toggleState: StateFlow<Pair<BaseGame, Boolean>?> = toggleSignal.asStateFlow()

    /**
     * The coroutine that drains pendingQueue. The drain loop sets it back to null when it finds
     * the queue empty, and it does so under the same lock that processNext holds.
     */
    private var refreshJob: Job? = null

    /**
     * Unlimited capacity means send never suspends, and entries come out in the order the toggles
     * were accepted.
     */
    private val pendingQueue = Channel<Pair<BaseGame, Boolean>>(Channel.UNLIMITED)

    // 需求: 更新清單
    fun syncFavoriteData() {
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            // 需求: 更新收藏清單遊戲清單
            FavoriteManager.updateFavoriteData(null) {
                // 需求: 更新全部遊戲清單
                FavoriteManager.updateAllGameList {
                    notifyRefresh()
                }
            }
        }
    }

    fun loadFavoriteList() {
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            // A logged-out user makes no request; observers still get a refresh so they can
            // redraw.
            if (!LoginManager.isUserLogin()) {
                refreshSignal.emit(Any())
                return@launch
            }
            val response = favoriteRepository.getFavoriteList()
            // Success needs both an HTTP 2xx and body.isSuccess. A 2xx whose body says it failed
            // becomes Error, and that body is kept as its data.
            val result: RepoApiResult<FavoriteListOutput> = if (response.isSuccessful) {
                val data = response.body()
                if (data != null && data.isSuccess) {
                    RepoApiResult.Success(data)
                } else {
                    RepoApiResult.Error(response.toErrorOutput(), data)
                }
            } else {
                val errorString = response.errorBody()?.string()
                // Example: a 500 with an empty body gives a default ErrorOutput(). statusCode is
                // set only when the body parses to an ErrorOutput.
                val errorOutput = errorString
                    ?.let { if (it.isBlank()) null else parseJson(it, provideGson(), ErrorOutput::class.java) }
                    ?.also { it.statusCode = response.code() }
                    ?: ErrorOutput()
                val errorData = errorString
                    ?.let { if (it.isBlank()) null else parseJson(it, provideGson(), FavoriteListOutput::class.java) }
                RepoApiResult.Error(errorOutput, errorData)
            }
            if (result is RepoApiResult.Success) {
                // If the success body has no t, the coroutine ends here without emitting a
                // refresh.
                val t = result.data?.t ?: return@launch

                // The refresh waits until both manager updates have called back, so observers read
                // the new favorite list and the new game list together.
                FavoriteManager.updateFavoriteData(t) {
                    // 需求: 更新全部遊戲清單
                    FavoriteManager.updateAllGameList {
                        notifyRefresh()
                    }
                }
                return@launch
            }

            // 取得失敗時直接通知重整
            refreshSignal.emit(Any())
        }
    }

    private fun notifyRefresh() {
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            refreshSignal.emit(Any())
        }
    }

    fun triggerRefresh() {
        viewModelScope.launch {
            refreshSignal.emit(Any())
        }
    }

    /**
     * Returns true once the local toggle is accepted. The server request runs later, and if it
     * fails that failure is only logged, never returned to the caller.
     */
    fun toggleFavorite(game: BaseGame?, addMyFav: Boolean): Boolean {
        // 需求: 未登入提示
        if (!LoginManager.isUserLogin()) {
            // 需求: Toast 提示
            viewModelScope.launch(Dispatchers.Main) {
                ToastHelper.showToast(AppGlobals.instance.context, AppGlobals.instance.context.getString(R.string.error_not_login))
            }
            return false
        }

        if (game == null) return false

        // Returns false when FavoriteManager rejects the change; the toggleSignal emit happens
        // only inside its callback.
        val result = FavoriteManager.toggleFavorite(game, addMyFav) {
            viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                toggleSignal.emit(game to addMyFav)
            }
        }

        if (!result) {
            viewModelScope.launch(Dispatchers.Main) {
                ToastHelper.showToast(AppGlobals.instance.context, AppGlobals.instance.context.getString(R.string.error_game_fav_fail))
            }
            return false
        }

        // Queue first and then start the drain, so an entry sent while a drain is running is
        // picked up by that drain.
        viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
            pendingQueue.send(game to addMyFav)
            processNext()
        }

        return true
    }

    /**
     * Sends one save or remove request. The call and the body parsing both run on IO, and next
     * routes the result to logError or log.
     */
    fun notify(game: BaseGame, addMyFav: Boolean) {
        flow {
            val request = game.toFavoriteBehaviorRequest()
            if (addMyFav) {
                emit(favoriteRepository.saveFavorite(request))
            } else {
                emit(favoriteRepository.removeFavorite(request))
            }
        }
            .flowOn(Dispatchers.IO)
            .map { response ->
                val result: RepoApiResult<BaseResponseData> = if (response.isSuccessful) {
                    val data = response.body()
                    if (data != null && data.isSuccess) {
                        RepoApiResult.Success(data)
                    } else {
                        RepoApiResult.Error(response.toErrorOutput(), data)
                    }
                } else {
                    val errorString = response.errorBody()?.string()
                    val errorOutput = errorString
                        ?.let { if (it.isBlank()) null else parseJson(it, provideGson(), ErrorOutput::class.java) }
                        ?.also { it.statusCode = response.code() }
                        ?: ErrorOutput()
                    val errorData = errorString
                        ?.let { if (it.isBlank()) null else parseJson(it, provideGson(), BaseResponseData::class.java) }
                    RepoApiResult.Error(errorOutput, errorData)
                }
                result
            }
            .flowOn(Dispatchers.IO)
            .next(
                onError = { errorObj ->
                    logError(if (addMyFav) "加入" else "移除", errorObj)
                },
                onSuccess = {
                    log(if (addMyFav) "加入" else "移除", it)
                }
            )
    }

    /**
     * Holds the same monitor as the block inside the loop. A new entry is therefore either read by
     * the running loop, or arrives after refreshJob was cleared and starts a new drain.
     */
    @Synchronized
    fun processNext() {
        if (refreshJob == null || refreshJob?.isActive != true) {
            refreshJob = viewModelScope.launch(Dispatchers.Default + coroutineExceptionHandler()) {
                while (true) {
                    val (game, addMyFav) = synchronized(this@FavoriteViewModel) {
                        // tryReceive does not suspend. An empty queue clears refreshJob and yields
                        // null, which breaks the loop.
                        pendingQueue.tryReceive().getOrNull() ?: run { refreshJob = null; null }
                    } ?: break
                    notify(game, addMyFav)
                }
            }
        }
    }

    /**
     * The prefix tells whether the failed action was an add or a remove; the message comes from
     * output.msg.
     */
    private fun logError(prefix: String, output: ErrorOutput) {
        Logger.error("${prefix}我的最愛失敗 : ${output.msg}")
    }

    /**
     * Logs only that the action worked; data is not read.
     */
    private fun log(prefix: String, data: BaseResponseData?) {
        Logger.info("${prefix}我的最愛成功")
    }
}
