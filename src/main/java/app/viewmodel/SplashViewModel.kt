package app.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.transform
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import org.sytavik.wbpalmstar.uex11818.base.data.manager.HostManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ServerTimeOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository

class SplashViewModel : ViewModel(), KoinComponent {
    private val hostRepository: HostRepository by inject<HostRepository>()
    /**
     * Stays Idle until loadHostConfig is called.
     */
    private val configState: MutableStateFlow<HostState> = MutableStateFlow<HostState>(HostState.Idle)

    // Stored host URL without spaces and trailing slashes
    private val hostUrl: Flow<String> = flow { emit(HostManager.loadHostUrl()) }
        .map { url -> url.replace(" ", "").replace(Regex("/+$"), "") }
        .onEmpty { throw Exception("No Available Default Domain") }

    fun timeSync(): Flow<ServerTimeOutput> = hostUrl
        .transform { url ->
            // A failed request emits nothing
            try {
                val output = hostRepository.time(url)
                // A null or false success flag drops the output, so loadHostConfig never reports
                // Success and the state stays Loading.
                if (output.success == true) emit(output)
            } catch (e: Exception) {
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
