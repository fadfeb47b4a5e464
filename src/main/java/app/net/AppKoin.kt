package app.net

import api.AppConfigApi
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository

/** What the app's KoinComponents inject: the host repository on the platform API. */
val appModule = module {
    single { ApiClient.createService(AppConfigApi::class.java) }
    single { HostRepository(get()) }
}

/**
 * Starts Koin with appModule; the Application calls it in onCreate. A second call returns the
 * Koin already running.
 */
fun startAppKoin(): Koin = GlobalContext.getOrNull() ?: startKoin { modules(appModule) }.koin
