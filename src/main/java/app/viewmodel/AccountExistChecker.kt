/*
 * Asks the repository whether the trimmed account exists and pairs the result with the untrimmed
 * account.
 */
package app.viewmodel

internal class AccountExistChecker(
    private val account: String,
    private val viewModel: AccountViewModel
) {
    suspend operator fun invoke(): Pair<String, Any?> {
        val result = viewModel.accountRepository.checkExistAccount(account.trim())
        return account to result
    }
}
