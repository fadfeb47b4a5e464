/*
 * Flow body that asks the splash view model's host repository for an app update check on the given
 * version and emits that single result.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckAppUpdateForAndroidOnlyOutput

/**
 * @description app版本升级检查
 */
class AppUpdateFlow(private val viewModel: SplashViewModel, private val version: String) :
    suspend (FlowCollector<CheckAppUpdateForAndroidOnlyOutput?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CheckAppUpdateForAndroidOnlyOutput?>) {
        collector.emit(viewModel.hostRepository.checkAppUpdate(version))
    }
}
