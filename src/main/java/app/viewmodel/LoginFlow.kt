/*
 * Runs the account repository's login with the given input and emits its single result into the
 * supplied flow collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.LoginInput

class LoginFlow(private val viewModel: AccountViewModel, private val input: LoginInput) {
    suspend fun invoke(flow: FlowCollector<Any?>) {
        flow.emit(AccountViewModel.getAccountRepository(viewModel).login(input))
    }
}
