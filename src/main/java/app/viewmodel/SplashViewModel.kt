package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.GetThirdLoginChannelConfigInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ServerTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository

class SplashViewModel : ViewModel(), KoinComponent {
    val hostRepository: HostRepository by inject<HostRepository>()
    /**
     * Stays Idle until loadHostConfig is called.
     */
    val configState: MutableStateFlow<HostState> = MutableStateFlow<HostState>(HostState.Idle)

    /** The update check's answer for the host the config came from (checkAppUpdate). */
    val hostState = MutableSharedFlow<RepoApiResult<CheckAppUpdateForAndroidOnlyOutput?>>(replay = 1)

    /** Emits when the platform is under maintenance: the splash then opens the maintenance page. */
    val eventFlow = MutableSharedFlow<Unit>(replay = 1)

    /** The bare host (e.g. "host-c1.example") whose platform answered; the update check asks it. */
    private var workingHost: String? = null

    sealed class HostState {
        object Idle : HostState()
        object Loading : HostState()
        data class Success(val config: ConfigOutput) : HostState()
        data class Failed(val error: Throwable) : HostState()

        /** No host of the app's own list answered the server time. */
        data class LocalHostError(val error: Throwable?) : HostState()

        /** A host answered, but no domain of the platform's list gave the config. */
        data class RemoteHostError(val error: Throwable?) : HostState()
    }

    // Stored host URL without spaces and trailing slashes
    private val hostUrl: Flow<String> = flow { emit(HostManager.loadHostUrl()) }
        .map { url -> url.replace(" ", "").replace(Regex("/+$"), "") }
        .onEmpty { throw Exception("No Available Default Domain") }

    fun timeSync(): Flow<ServerTimeOutput> = hostUrl
        .transform { url ->
            // A failed request's error goes on down the flow.
            val output = hostRepository.time(url)
            // A null or false success flag drops the output, so loadHostConfig never reports
            // Success and the state stays Loading.
            if (output.success == true) emit(output)
        }

    /**
     * Finds a working platform: the app's hosts (ApiUrl.getServerUrlList) are tried in order, and
     * the first one whose server time answers gives the platform's domain list; the domains are
     * tried in order for the config. A host or domain that fails falls back to the next. The
     * working domain becomes the API base; a platform under maintenance emits on eventFlow,
     * otherwise configState becomes Success.
     */
    fun syncServerTime() {
        configState.value = HostState.Loading
        viewModelScope.launch {
            var lastError: Throwable? = null
            for (host in ApiUrl.getServerUrlList()) {
                val time = try {
                    hostRepository.time(host)
                } catch (e: Exception) {
                    lastError = e
                    continue
                }
                if (time.success != true) continue
                val domains = try {
                    hostRepository.getAvailableHostList(host).rows.orEmpty()
                } catch (e: Exception) {
                    lastError = e
                    emptyList()
                }
                for (domain in domains.map { it.replace(" ", "").trimEnd('/') }.filter { it.isNotEmpty() }) {
                    val config = try {
                        hostRepository.getHostConfig(domain)
                    } catch (e: Exception) {
                        lastError = e
                        continue
                    }
                    if (config.success != true || config.t == null) continue
                    workingHost = host
                    // Local minus server time, as the foreground resync keeps it.
                    time.t?.let { AppConfigManager.diffTimeWithServer = System.currentTimeMillis() - it }
                    AppConfigManager.setAppConfig(config.t)
                    ApiUrl.setBaseUrl(domain)
                    ApiUrl.setCurrentServerUrl(host)
                    loadThirdLoginConfig()
                    val maintaining = try {
                        hostRepository.getMaintainStatus(domain).maintainStatus == "1"
                    } catch (e: Exception) {
                        // No maintenance file: the platform is taken as open.
                        false
                    }
                    if (maintaining) eventFlow.emit(Unit) else configState.value = HostState.Success(config)
                    return@launch
                }
                configState.value = HostState.RemoteHostError(lastError)
                return@launch
            }
            configState.value = HostState.LocalHostError(lastError)
        }
    }

    /**
     * The platform's Google / Facebook sign-in settings (app ids, Facebook's client token), kept in
     * AppConfigManager for the login screens; a failed request leaves them unset. Asked before the
     * splash moves on, as the splash's scope ends with it.
     */
    private suspend fun loadThirdLoginConfig() {
        flow { emit(AppViewModelFactory.getInstance().sessionRepository.getThirdLoginChannelConfig(GetThirdLoginChannelConfigInput(loginSrc = 2))) }
            .catch { e -> ThirdLoginErrorLambda()(this, e) }
            .collect { ThirdLoginConfigLambda().invokeOutput(it) }
    }

    /** Asks the working host's update file; the answer comes on hostState. */
    fun checkAppUpdate() {
        viewModelScope.launch {
            val result = try {
                RepoApiResult.Success(hostRepository.checkAppUpdate(workingHost ?: ApiUrl.getServerUrlList().first()))
            } catch (e: Exception) {
                RepoApiResult.Error<CheckAppUpdateForAndroidOnlyOutput?>(ErrorOutput(e.message))
            }
            hostState.emit(result)
        }
    }

    /**
     * Sets Loading as soon as this is called, before the flow is collected. Any error, including a
     * missing config, becomes Failed and does not reach the collector.
     */
    fun loadHostConfig(): Flow<Unit> {
        configState.value = HostState.Loading
        return hostUrl
            .transform { url ->
                val output = hostRepository.getHostConfig(url)
                // A null config emits nothing, so onEmpty turns it into Failed.
                if (output != null) emit(url to output)
            }
            .onEmpty { throw Exception("No Available Config") }
            .flatMapLatest { (_, config) ->
                combine(timeSync()) { _ ->
                    configState.emit(HostState.Success(config))
                }
            }
            .catch { e ->
                configState.emit(HostState.Failed(e))
            }
    }
}
