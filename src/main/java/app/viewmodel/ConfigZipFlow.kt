/*
 * Flow that combines the given flows and pushes a success config state carrying the fixed output
 * onto the view model.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * @description 合并多个配置接口，全部返回后发送配置成功状态
 */
class ConfigZipFlow(
    vararg private val flows: Flow<*>,
    private val viewModel: SplashViewModel,
    private val output: ConfigOutput
) :
    Flow<Unit> by combine(
        flows.asIterable(), {
            /**
             * Runs only after every source flow has emitted once, and again on each later
             * emission; the combined values themselves are ignored.
             */
            viewModel.configState.emit(SplashViewModel.HostState.Success(output))
        })
