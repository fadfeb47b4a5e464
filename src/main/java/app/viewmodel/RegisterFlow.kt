/*
 * Registers through the account repository with the given input and emits its single result to the
 * supplied flow collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RegisterInput

internal class RegisterFlow(
    private val viewModel: AccountViewModel,
    private val input: RegisterInput
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        val result = viewModel.accountRepository.register(input)
        collector.emit(result)
    }
}
