/*
 * Error handler for the config flow: it wipes the stored user data, login data and token, then
 * emits the fixed ConfigOutput so collection ends with a value.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput

/**
 * 错误处理：清除登录数据与 Token 后发射 [configOutput]
 *
 * @param configOutput 清除登录状态后发射的配置
 */
private class LogoutLambda(
    private val configOutput: ConfigOutput
) {
    suspend operator fun invoke(collector: FlowCollector<ConfigOutput>, error: Throwable) {
        UserDataManager.clear()
        UserDataManager.setLoginData(null)
        LoginManager.removeToken()
        // This emit runs only after all three clear calls have returned.
        collector.emit(configOutput)
    }
}
