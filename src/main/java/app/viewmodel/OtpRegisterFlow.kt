/*
 * Registers with OTP through the account repository, passing the seven inputs in constructor
 * order, and emits the repository's result to the given flow collector.
 */
package app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class OtpRegisterFlow(
    private val viewModel: AccountViewModel,
    private val firstInput: String,
    private val secondInput: String,
    private val thirdInput: String,
    private val fourthInput: String,
    private val fifthInput: String,
    private val sixthInput: String,
    private val seventhInput: String
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        // The arguments are positional, so their order must match registerWithOtp's parameters.
        val result = viewModel.accountRepository.registerWithOtp(
            firstInput,
            secondInput,
            thirdInput,
            fourthInput,
            fifthInput,
            sixthInput,
            seventhInput
        )
        collector.emit(result)
    }
}
