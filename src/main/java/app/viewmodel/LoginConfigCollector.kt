/*
 * Collector adapter that ignores each LoginOutput it receives and emits the stored ConfigOutput
 * downstream, so three login events produce three identical configs.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * 内部收集器，丢弃登录输出并发射缓存的 [configOutput]
 */
internal class LoginConfigCollector(
    private val downstream: FlowCollector<ConfigOutput>,
    private val configOutput: ConfigOutput
) : FlowCollector<LoginOutput> {
    override suspend fun emit(value: LoginOutput) {
        downstream.emit(configOutput)
    }
}
