/*
 * Base Application that runs process startup in onCreate: it installs the crash handler, starts
 * JPush, runs the builder chain and AppStartup, then registers a process-lifecycle observer. Each
 * time that observer's callback fires, a coroutine asks the server for its time and stores the
 * local-minus-server offset in AppConfigManager. Exceptions from that coroutine are logged by
 * CoroutineErrorHandler rather than rethrown.
 */
package app.core

import android.app.Application
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import cn.jpush.android.api.JPushInterface
import app.constants.CrashHandler
import app.net.ApiClient
import app.startup.AppStartup
import app.util.AppForegroundObserver
import app.util.LogUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import api.AppConfigApi
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.repository.HostRepository

abstract class BaseApplication : Application(){
    private val coroutineExceptionHandler = CoroutineErrorHandler()
    override fun onCreate() {
        super.onCreate()
        // The handler is installed before everything else, so a crash in the startup steps below
        // already reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)

        v00.b_2.C(this)
            .j(NavRoutes.getDefaultStyleProvider()).i(x00.b_2()).i(f10.a_2()).i(c10.a_2()).i(x00.c_2())
            .A(false).B(false).w()
        AppStartup.initialize(this)

        LogUtil.setDebugEnabled(true)
        // The lambda runs launchServerTimeSync with this application, whose
        // coroutineExceptionHandler the launch reuses.
        appLifecycleObserver = AppForegroundObserver{
            launchServerTimeSync(this@BaseApplication)
        }
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)
    }

    private lateinit var appLifecycleObserver: AppForegroundObserver

    companion object{

        private fun launchServerTimeSync(app: BaseApplication) {
            // The launch context carries the application's handler, so a failing time() request is
            // only logged and diffTimeWithServer keeps its old value.
            ProcessLifecycleOwner.get().lifecycleScope.launch(Dispatchers.Main+app.coroutineExceptionHandler ) {
               val result= HostRepository(ApiClient.createService(AppConfigApi::class.java)).time()
                // The offset is local minus server, e.g. 1,000,500 - 1,000,000 = 500 ms. A null t
                // leaves the offset as it was.
                result.t?.let { AppConfigManager.diffTimeWithServer = System.currentTimeMillis()-it }
            }
        }

    }

    /**
     * It serves as both the context key and the handler, so it can be added to a launch context
     * with plus.
     */
    class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Log.e("MyApplication", "Coroutine Exception: ${exception.localizedMessage}", exception)
        }
    }
}
