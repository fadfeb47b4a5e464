/*
 * Routes a failed response to the view model's channels. Code 1139 only signals the agent channel.
 * Otherwise, a 400 status first records failed attempts and signals the visitor channel, and then
 * the error goes to the binding channel.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.CommonLoginOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult

class ErrorHandlerCall(private val errorOutput: ErrorOutput, private val viewModel: AccountViewModel, private val commonLoginOutput: CommonLoginOutput?) {
    suspend operator fun invoke() {
        if (errorOutput.code == 1139) {
            // This code is only signalled on the agent channel; no error result follows
            AccountViewModel.getAgentEventChannel(viewModel).emit(Any())
            return
        } else if (errorOutput.statusCode == 400) {
            try {
                // A null output or null t gives zero; a non-numeric t throws, which skips the
                // visitor event.
                viewModel.setFailedAttempts(commonLoginOutput?.t?.toInt() ?: 0)
                AccountViewModel.getVisitorEventChannel(viewModel).emit(Any())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        AccountViewModel.getBindingChannelState(viewModel).emit(RepoApiResult.Error(errorOutput))
    }
}
