package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.LoginOutput

/**
 * 收集器 Lambda：
 * 1. 通过 [LoginManager.loadToken] 判断是否已有 Token
 * 2. 有 Token 则调用仓库的 checkToken 返回结果；没有 Token 返回 null
 */
private class TokenCheckLambda {
    suspend operator fun invoke(collector: FlowCollector<LoginOutput?>) {
        val token = LoginManager.loadToken()
        // A blank or whitespace-only token skips the remote check and emits null, so collectors
        // must handle null.
        val loginOutput: LoginOutput? = if (token.isBlank()) {
            null
        } else {
            AppViewModelFactory.getInstance().accountRepository.checkToken(token)
        }
        collector.emit(loginOutput)
    }
}
