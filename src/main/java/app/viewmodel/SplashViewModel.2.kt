package app.viewmodel

import android.content.Context
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.transform
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.GetHostOutput
import org.sytavik.wbpalmstar.uex11818.base.model.repository.VietNamPaymentRepository

class SplashViewModel(
    private val context: Context
) {

    @Volatile
    private var checkState = AtomicBoolean(false)

    // Initialize with default hosts
    private val _hostStream = channelFlow<List<String>> {
        // The stream ends once the hosts are sent, so probing ends when no host is healthy.
        send(PALMSTAR_HOSTS)
    }

    private val repository = VietNamPaymentRepository(
        apiService = VietNamPaymentRetrofitClient.apiService(DEFAULT_ROOT_HOST),
        context = context,
        passwordKey = BUILD_CONFIG_PASSWORD_KEY,
        fileManager = VietNamFileManager(context),
        dcimDirectory = BUILD_CONFIG_LICENSE_DIRECTORY,
        licenseFileNameMap = EXCEPTION_FILE_NAME_MAP
    )

    // Shared states
    private val _configStream = MutableStateFlow(KConfigInput())
    val stateFlow = _configStream.asStateFlow()

    /* Get domains from host
    * */
    internal suspend fun getHosts(): GetHostOutput = withContext(Dispatchers.IO) {

        val repository = VietNamPaymentRepository(
            apiService = VietNamPaymentRetrofitClient.apiService(DEFAULT_ROOT_HOST),
            context = context,
            passwordKey = BUILD_CONFIG_PASSWORD_KEY,
            fileManager = VietNamFileManager(context),
            dcimDirectory = BUILD_CONFIG_LICENSE_DIRECTORY,
            licenseFileNameMap = EXCEPTION_FILE_NAME_MAP
        )

        val output = repository.getRelatedHostList(BUILD_CONFIG_KEY_ROOT)

        // A missing or empty list is filled with ALTERNATIVE_HOSTS before being copied into the
        // result.
        val rows = output.rows ?: mutableListOf()

        if (rows.isEmpty()) rows.addAll(ALTERNATIVE_HOSTS)

        output.copy(rows = rows)
    }

    //  Check parallel host status
    internal suspend fun parallelDomainCheck() = withContext(Dispatchers.IO) {
        // The flag is set on the first call and never cleared here, so every later call returns at
        // once.
        if (checkState.getAndSet(true)) {
            // parallelDomainCheck is already running, ignoring this call
            return@withContext
        }

        this@SplashViewModel.run {

            // Only the first healthy host's list is used; each of its rows is then tried for
            // config, and every config found is saved and notified in turn.
            _hostStream.loadAvailableHosts()
                .loadFirstHealthyHost()
                // Get the first healthy host
                .take(1)
                .flatMapMerge { output -> (output.rows ?: emptyList()).asFlow() }
                .loadHostConfig()
                .onEmpty { throw Exception("No Available Default Domain") }
                .notifyError()
                .saveLog()
                .notifyResponse()

        }
    }

    /**
     * Keeps the hosts whose available host list reports success and at least one entry
     */
    private fun Flow<String>.loadFirstHealthyHost() = transform<String, GetHostOutput> { host ->
        try {
            val output = repository.getAvailableHostList(host)
            // A missing total counts as 0, so that host is dropped.
            if (output != null && output.success == true && (output.total ?: 0) > 0) {
                emit(output)
            }
        } catch (e: Exception) {
            // A failing host is skipped; take(1)'s abort after the first healthy host ends the probing
            if (e is CancellationException) throw e
        }
    }

    /**
     * Load the distinct hosts of every host list
     */
    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    private fun Flow<List<String>>.loadAvailableHosts() =
        flatMapMerge { state ->
            state.distinct().asFlow()
        }

    /**
     * Pairs each config with the host it came from, so saveLog can store that host.
     */
    private fun Flow<String>.loadHostConfig() = transform<String, Pair<String, ConfigOutput>> { host ->
        try {
            val output = repository.getHostConfig(host)
            if (output != null) {
                emit(host to output)
            }
        } catch (e: Exception) {
            // A host without config is skipped
        }
    }

    /* Save config setting into memory
     * */
    private fun Flow<Pair<String, ConfigOutput>>.saveLog() = onEach { (host, configOutput) ->
        // sync default domain and merchant code to shared states
        _configStream.value = _configStream.value.copy(host = host, merchantCode = configOutput.dOpt?.abbreviation)
        // The logo URL replaces logUrl only when logUrl is non-null and blank; a null logUrl stays
        // null.
        TwobClient.logUrl?.ifBlank { configOutput.dOpt?.logoUrl }?.let {
            TwobClient.logUrl = it
        }
    }

    /* Replace any exception with a "No Available Default Domain" failure
     * */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun Flow<Pair<String, ConfigOutput>>.notifyError() = catch { e ->
        if (e is Exception) {
            // Any upstream Exception is rethrown as this message; other throwables end the flow
            // with nothing emitted.
            emitAll(flow<Pair<String, ConfigOutput>> {
                throw Exception("No Available Default Domain")
            })
        }
    }

    /* Notify to UI
     * */
    private suspend fun Flow<Pair<String, ConfigOutput>>.notifyResponse() {
        collect {
            // setPayUrl runs once for each config that reaches this point.
            if (context is LauncherActivity) {
                context.getTwobLauncherFragment()?.setPayUrl()
            }
            else if (!IS_ENABLED_HOST_CHECK && context is TwobWebProcessActivity) {
                context.getTwobLauncherFragment()?.setPayUrl()
            }
        }
    }

}
