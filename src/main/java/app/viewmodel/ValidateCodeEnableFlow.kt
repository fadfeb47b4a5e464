/*
 * Emits the account repository's getUserValidateCodeEnable result for the given phone into the
 * supplied collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ValidateCodeEnableFlow(private val viewModel: AccountViewModel, private val phone: String) {
    suspend fun invoke(flow: FlowCollector<Any?>) {
        flow.emit(AccountViewModel.getAccountRepository(viewModel).getUserValidateCodeEnable(phone))
    }
}
