package app.net

import api.AppConfigApi
import api.UserApi
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository

/** What the app takes from Koin: the host repository and the user repository on the platform API. */
val appModule = module {
    single { ApiClient.createService(AppConfigApi::class.java) }
    single { HostRepository(get()) }
    single { UserRepository(ApiClient.createService(UserApi::class.java)) }
}

/**
 * Starts Koin with appModule; the Application calls it in onCreate. A second call returns the
 * Koin already running.
 */
fun startAppKoin(): Koin = GlobalContext.getOrNull() ?: startKoin { modules(appModule) }.koin
