/*
 * Wraps one withdraw-history request as a callable object: invoking it suspends on
 * getWithdrawList(input) and returns the result paired with flag.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.MoneyHistoryInput

class WithdrawListCall(
    private val flag: Boolean,
    private val viewModel: RechargeViewModel2,
    private val input: MoneyHistoryInput
) {
    suspend operator fun invoke(): Pair<Boolean, Any?> {
        return flag to viewModel.withdrawRepository.getWithdrawList(input)
    }
}
