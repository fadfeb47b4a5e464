/*
 * Turns a login flow into a config flow: each LoginOutput emitted upstream is replaced by the
 * single ConfigOutput given at construction.
 */
package app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * 收集后将每条登录事件映射为同一份 [ConfigOutput]
 */
private class ConfigCollectLambda(
    private val flow: Flow<LoginOutput>,
    private val configOutput: ConfigOutput
) {
    suspend operator fun invoke(collector: FlowCollector<ConfigOutput>) {
        // Suspends until the upstream completes or fails.
        flow.collect(LoginConfigCollector(collector, configOutput))
    }
}
