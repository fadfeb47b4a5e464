/*
 * Validates a token-check response and stores its login payload on success.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

/**
 * Token 校验收集 Lambda
 *
 * 校验失败或 `t` 为 null 时抛出异常，否则保存登录数据
 */
private class TokenValidateLambda {
    suspend fun invokeOutput(loginOutput: LoginOutput) {
        // An unsuccessful result or a null t both throw, so nothing is saved.
        if (!loginOutput.isSuccess || loginOutput.t == null) {
            throw Exception("Check Token Failed.")
        }
        UserDataManager.setLoginData(loginOutput.t)
    }
}
