/*
 * Flow body that emits the single result of the host repository's cocos update check for the given
 * version, reached through the splash view model.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CheckCocosUpdateForAndroidOnlyOutput

/**
 * @description cocos版本升级
 */
class CocosUpdateFlow(private val viewModel: SplashViewModel, private val version: String) :
    suspend (FlowCollector<CheckCocosUpdateForAndroidOnlyOutput?>) -> Unit {
    override suspend fun invoke(collector: FlowCollector<CheckCocosUpdateForAndroidOnlyOutput?>) {
        collector.emit(viewModel.hostRepository.checkCocosUpdate(version))
    }
}
