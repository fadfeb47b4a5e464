/*
 * Passes the md5() form of the name to the account repository's hideInfo and returns its result.
 */
package app.viewmodel

import app.coroutine.md5

class HideInfoCall(private val viewModel: AccountViewModel, private val name: String) {
    suspend operator fun invoke(): Any? {
        val bodyStr = name.md5()
        val repo = AccountViewModel.getAccountRepository(viewModel)
        return repo.hideInfo(bodyStr)
    }
}
