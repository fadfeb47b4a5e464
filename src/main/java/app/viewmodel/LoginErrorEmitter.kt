/*
 * Reports a failed login on the view model's binding channel. For status 400, it first records the
 * failed-attempt count and signals a visitor event.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

internal class LoginErrorEmitter(
    private val errorOutput: ErrorOutput,
    private val viewModel: AccountViewModel,
    private val output: CommonLoginOutput?
) {
    suspend operator fun invoke() {
        if (errorOutput.statusCode == 400) {
            try {
                // A null output or null t counts as 0 attempts. A non-numeric t throws here, so
                // both the count and the visitor event are skipped.
                val attemptsCount = output?.t?.toInt() ?: 0
                viewModel.setFailedAttempts(attemptsCount)
                viewModel.visitorEventChannel.emit(Any())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        viewModel.bindingChannelState.emit(RepoApiResult.Error(errorOutput))
    }
}
