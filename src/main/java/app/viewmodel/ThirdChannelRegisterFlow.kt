/*
 * Calls the account repository's thirdChannelLoginRegister with the register input and emits its
 * result into the supplied flow collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput

class ThirdChannelRegisterFlow(private val viewModel: AccountViewModel, private val input: RegisterInput) {
    suspend fun invoke(flow: FlowCollector<Any?>) {
        flow.emit(AccountViewModel.getAccountRepository(viewModel).thirdChannelLoginRegister(input))
    }
}
