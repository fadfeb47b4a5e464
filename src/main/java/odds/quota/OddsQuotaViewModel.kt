/*
 * Loads odds, quota and static dictionary data and writes it into the shared PlayManager and
 * GameConfigManager state that other screens read. checkLoginAndLoadOdds picks the path: logged-in
 * users get per-user lists plus an odds version from getOddsAndQuota, while others get only
 * version strings from getStaticApiVersion. Either path passes the version to updateOddsVersion,
 * which fetches the full odds lists only when that version differs from the stored one, then
 * signals subscribers of oddsAndQuotaDataRepoResult. Single-play odds and one turn's variable odds
 * have their own public loaders. Requests run as flows launched in viewModelScope, so they stop
 * when the view model is cleared.
 */
package odds.quota

import androidx.lifecycle.viewModelScope
import app.coroutine.Dispatchers as AppDispatchers
import app.coroutine.JsonUtils
import app.json.JsonProvider as JsonSupport
import app.viewmodel.ApiResultCollector
import app.viewmodel.AppViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.OddsQuotaRepository as OddsAndQuotaRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.StaticDataRepository
import org.sytavik.wbpalmstar.uex11818.base.network.result.TargetGameTurnOddsQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.StaticApiDataOutput

class OddsQuotaViewModel(
    private val oddsAndQuotaRepository: OddsAndQuotaRepository,
    private val staticDataRepository: StaticDataRepository,
) : ApiResultCollector() {


    /**
     * Default MutableSharedFlow has no replay and no buffer, so a subscriber that starts after an
     * emit misses that signal, and an emit with no subscribers is dropped. The payload is a bare
     * Any; subscribers must read the new data from PlayManager.
     */
    private val oddsQuotaState = MutableSharedFlow<Any>()
    /**
     * 赔率，额度版本号变化
     */
    val oddsAndQuotaDataRepoResult = oddsQuotaState.asSharedFlow()

    /**
     * The login check runs on the io dispatcher; each branch only builds and launches a flow, so
     * this coroutine ends quickly.
     */
    fun checkLoginAndLoadOdds() {
        viewModelScope.launch(AppDispatchers.io()) {
            if (LoginManager.isLogin()) {
                loadOddsAndQuota()
            } else {
                loadStaticApiData()
            }
        }
    }

    /**
     * 登录后请求
     */
    private fun loadOddsAndQuota() {
        flow<OddsAndQuotaOutput?> {
            emit(oddsAndQuotaRepository.getOddsAndQuota())
        }.onEach {
            // Lists that already exist are cleared and refilled in place, so any holder of the
            // same list reference sees the new contents; a null response or missing list leaves an
            // empty list.
            PlayManager.mOddsAndQuotaData?.apply {
                if (playComUserList == null) {
                    playComUserList = it?.t?.playComUserList ?: ArrayList()
                } else {
                    playComUserList?.clear()
                    playComUserList?.addAll(it?.t?.playComUserList ?: ArrayList())
                }
                if (playQuotaComUserList == null) {
                    playQuotaComUserList = it?.t?.playQuotaComUserList ?: ArrayList()
                } else {
                    playQuotaComUserList?.clear()
                    playQuotaComUserList?.addAll(it?.t?.playQuotaComUserList ?: ArrayList())
                }
            }
            // Runs after the user lists are written, so the version-triggered fetch and its
            // refresh signal follow them.
            updateOddsVersion(it?.t?.oddsVersion)
            PlayManager.updateUpdateOddAndQuotaData(LoginManager.isLogin())
        }.catch {
            println(it.printStackTrace())
            // catch sits after onEach, so this null goes straight to the launchIn collector and is
            // ignored; the exception does not reach viewModelScope.
            emit(null)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * 未登录后请求
     */
    private fun loadStaticApiData() {
        flow<StaticApiDataOutput?> {
            emit(oddsAndQuotaRepository.getStaticApiVersion())
        }.onEach {
            // The logged-out path also checks the third-party dictionary version, which the
            // logged-in path never does.
            updateOddsVersion(it?.t?.oddsVersion)
            updateThirdDictVersion(it?.t?.thirdDictVersion)

        }.catch {
            emit(null)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }



    private fun updateOddsVersion(version: String?) {
        if (version == null || version.isBlank()) {
            return
        }
        // 判断本地是否更新版本号
        if (version == PlayManager.mOddsAndQuotaData.oddsVersion) {
            return
        }
        // Set before the request starts, so a second call with the same version returns at the
        // check above while this fetch is running or after it has finished. A failed fetch puts
        // the previous version back.
        val previousOddsVersion = PlayManager.mOddsAndQuotaData.oddsVersion
        // Example: stored "12", server reports "13": the stored value becomes "13" and the fetch
        // starts; if it fails, the catch below sets "12" back.
        PlayManager.mOddsAndQuotaData.oddsVersion = version

        flow<OddsAndQuotaData?> {
            emit(staticDataRepository.oddsQuota(version ?: ""))
        }.onEach {
            PlayManager.mOddsAndQuotaData?.apply {
                if (playQuotaComList == null) {
                    playQuotaComList = it?.playQuotaComList ?: ArrayList()
                } else {
                    playQuotaComList?.clear()
                    playQuotaComList?.addAll(it?.playQuotaComList ?: ArrayList())
                }
                if (playComList == null) {
                    playComList = it?.playComList ?: ArrayList()
                } else {
                    playComList?.clear()
                    playComList?.addAll(it?.playComList ?: ArrayList())
                }
            }
            PlayManager.updateUpdateOddAndQuotaData(LoginManager.isLogin())
            // Sent only after both lists are written, so subscribers read complete data.
            emitRefreshSignal()
        }.catch {
            // Restores only if no later call has replaced the version meanwhile; if another call
            // already set "14", this failure leaves "14" in place.
            if (PlayManager.mOddsAndQuotaData.oddsVersion == version) {
                PlayManager.mOddsAndQuotaData.oddsVersion = previousOddsVersion
            }
            emit(null)
        }.flowOn(Dispatchers.IO)
            .launchIn(viewModelScope)
    }

    /**
     * 从接口获取单独玩法赔率
     */
    fun loadSingleOdds() {
        flow {
            emit(AppViewModelFactory.instance.commonRepository.getSingleOddsAndQuota())
        }.onEach {
            // Clearing happens only after a successful response; on failure catch just logs and
            // the previous single-play odds stay.
            PlayManager.clearSinglePlayOdds()
            PlayManager.updateSinglePlayOdds(
                it.rows ?: emptyList()
            )
        }.catch {
            it.printStackTrace()
        }.flowOn(Dispatchers.Main + AppDispatchers.io())
            .launchIn(viewModelScope)
    }

    /**
     * 从接口获取指定期数的变量玩法赔率
     */
    fun loadTargetGameTurnOdds(groupId: Long?, turnNum: String){
        // A blank turn or a logged-out user returns without calling either callback, so the
        // group's current variable odds are kept.
        if (turnNum.isBlank()) {
            return
        }
        if (!LoginManager.isLogin()) {
            return
        }
            flow {
                emit(oddsAndQuotaRepository.getTargetGameTurnOddsAndQuota(groupId, turnNum))
            }.flowOn(Dispatchers.Main)
                .map { response ->
                    if (response.isSuccessful) {
                        // A 2xx response still counts as an error when the body is null or its
                        // isSuccess is false; data is passed along as the error payload.
                        val data = response.body()
                        if (data != null && data.isSuccess) {
                            RepoApiResult.Success(data)
                        } else {
                            RepoApiResult.Error(response.toErrorOutput(), data)
                        }
                    } else {
                        // 解析错误响应体
                        val errorBody = response.errorBody()?.string()
                        // errorBody is read once into a string, because an OkHttp response body
                        // can only be consumed once; the same text is then parsed twice, once per
                        // type.
                        val errorOutput = errorBody?.let {
                            if (it.isBlank()) null
                            else JsonUtils.fromJson(it, JsonSupport.defaultParser(), ErrorOutput::class.java)
                        }?.apply {
                            // Set only on a parsed ErrorOutput; a missing or blank body falls to a
                            // default ErrorOutput without this status code, e.g. a 500 with an
                            // empty body gives ErrorOutput() and null errorData.
                            statusCode = response.code()
                        } ?: ErrorOutput()
                        val errorData = errorBody?.let {
                            if (it.isBlank()) null
                            else JsonUtils.fromJson(
                                it,
                                JsonSupport.defaultParser(),
                                TargetGameTurnOddsQuotaOutput::class.java
                            )
                        }
                        RepoApiResult.Error(errorOutput, errorData)
                    }
                }.flowOn(Dispatchers.Main).next(
            onError = { it: ErrorOutput ->
                viewModelScope.launch(Dispatchers.IO + AppDispatchers.io()) {
                    // 清空指定市场的变量玩法配置
                    PlayManager.clearGameVariableOdds(groupId)
                }
            },
            onSuccess =
            { it: TargetGameTurnOddsQuotaOutput? ->

                viewModelScope.launch(Dispatchers.IO + AppDispatchers.io()) {
                    // 清空指定市场的变量玩法配置后写入新的赔率
                    PlayManager.clearGameVariableOdds(groupId)
                    // Runs after the clear in the same coroutine, so the group ends up with
                    // exactly the returned rows; null rows leave it empty, as on the error path.
                    PlayManager.updateGameVariableOdds(
                        it?.rows ?: emptyList()
                    )
                }

            },
        )
    }

    /**
     * Same guard-then-fetch pattern as updateOddsVersion, applied to
     * GameConfigManager.thirdDictVersion.
     */
    private fun updateThirdDictVersion(version: String?) {
        if (version == null || version.isBlank()) {
            return
        }
        // 判断本地是否更新版本号
        if (version == GameConfigManager.thirdDictVersion) {
            return
        }
        val previousDictVersion = GameConfigManager.thirdDictVersion
        // Set before the fetch so a repeat call with the same version stops at the check above
        // while this one runs.
        GameConfigManager.thirdDictVersion = version
        flow {
            emit(AppViewModelFactory.instance.staticResRepository.thirdDictData(version))
        }.onEach {
            // A null result keeps the current map. If zenvoDexData is null, nothing is stored.
            if (it != null) {
                GameConfigManager.zenvoDexData?.thirdDictMap = it
            }
        }.catch {
            // Puts the previous dictionary version back only if no later call has changed it, so
            // the next call with this version retries.
            if (GameConfigManager.thirdDictVersion == version) {
                GameConfigManager.thirdDictVersion = previousDictVersion
            }
        }.flowOn(Dispatchers.Main + AppDispatchers.io())
            .launchIn(viewModelScope)
    }

    /**
     * Public so callers can force a refresh; emitting in its own coroutine keeps the caller from
     * suspending while subscribers receive the signal.
     */
    fun emitRefreshSignal() {
        viewModelScope.launch(AppDispatchers.io()) {
            oddsQuotaState.emit(Any())
        }
    }
}
