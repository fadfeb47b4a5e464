/*
 * Fetches the user's balance, paired with the unchanged saved flag, for the view model.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.UserBalanceData

internal class UserBalanceFlow(
    private val savedFlag: Boolean,
    private val viewModel: AccountViewModel
) {
    suspend operator fun invoke(): Pair<Boolean, UserBalanceData?> {
        // Logged-out users get a zero balance without calling the repository.
        val balance = if (!LoginManager.isLogin()) {
            UserBalanceData(0.0)
        } else {
            viewModel.userRepository.getUserBalance()
        }
        return savedFlag to balance
    }
}
